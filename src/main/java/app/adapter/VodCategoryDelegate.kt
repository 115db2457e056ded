/*
 * Lets a list adapter show VOD categories. canHandle accepts positions that hold a VodCategory,
 * and createViewHolder gets a holder of the configured delegate type from AdapterBuilder.
 * bindViewHolder fills that holder through RowBinder and then attaches the category with setData.
 */
package app.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.model.items.ContentItem
import app.model.items.OnItemClickListener
import app.rows.AdapterBuilder
import app.rows.RowBinder
import tv.perception.android.model.vod.VodCategory

class VodCategoryDelegate(private val listener: OnItemClickListener?, private val adapterType: AdapterBuilder.DelegateType) : ItemDelegate<List<ContentItem>> {
    override fun createViewHolder(parent: ViewGroup?): RecyclerView.ViewHolder {
        return AdapterBuilder.createHolder(parent!!, listener, adapterType)
    }

    override fun canHandle(items: List<ContentItem>, position: Int): Boolean {
        // Positions past the end of the list are refused before indexing, so an out-of-range
        // position yields false.
        return position < items.size && items[position] is VodCategory
    }

    override fun bindViewHolder(items: List<ContentItem>, position: Int, holder: RecyclerView.ViewHolder) {
        val item: VodCategory = items[position] as VodCategory
        // The casts depend on canHandle accepting this position and on the holder being a
        // CardHolder.
        val cardHolder: RowBinder.CardHolder = holder as RowBinder.CardHolder
        RowBinder.bindVodCategory(cardHolder, item)
        cardHolder.setData(item)
    }
}
