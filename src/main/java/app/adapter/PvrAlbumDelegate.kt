/*
 * Lets a list adapter show PVR albums. canHandle accepts positions that hold a PvrAlbum, and
 * createViewHolder asks AdapterBuilder for a holder of the configured delegate type.
 * bindViewHolder fills that holder through RowBinder and then stores the album on it.
 */
package app.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.model.items.ContentItem
import app.model.items.OnItemClickListener
import app.rows.AdapterBuilder
import app.rows.RowBinder
import tv.perception.android.model.PvrAlbum

class PvrAlbumDelegate(private val listener: OnItemClickListener?, private val adapterType: AdapterBuilder.DelegateType) : ItemDelegate<List<ContentItem>> {
    override fun createViewHolder(parent: ViewGroup?): RecyclerView.ViewHolder {
        return AdapterBuilder.createHolder(parent!!, listener, adapterType)
    }

    override fun canHandle(items: List<ContentItem>, position: Int): Boolean {
        return position < items.size && items[position] is PvrAlbum
    }

    override fun bindViewHolder(items: List<ContentItem>, position: Int, holder: RecyclerView.ViewHolder) {
        val item: PvrAlbum = items[position] as PvrAlbum
        // Both casts rely on canHandle having matched here and on createHolder
        // returning a CardHolder.
        val cardHolder: RowBinder.CardHolder = holder as RowBinder.CardHolder
        // RowBinder fills the card's views first, and only then does setData attach the album to
        // the holder.
        RowBinder.bindPvrAlbum(cardHolder, item)
        cardHolder.setData(item)
    }
}
