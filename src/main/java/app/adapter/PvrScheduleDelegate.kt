/*
 * Lets a list adapter show scheduled PVR recordings. canHandle accepts positions that hold a
 * PvrSchedule, and createViewHolder builds the shared card holder for the delegate type.
 * bindViewHolder fills that card through RowBinder and then stores the schedule on it.
 */
package app.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.model.items.ContentItem
import app.model.items.OnItemClickListener
import app.rows.AdapterBuilder
import app.rows.RowBinder
import tv.perception.android.model.PvrSchedule

class PvrScheduleDelegate(private val listener: OnItemClickListener?, private val adapterType: AdapterBuilder.DelegateType) : ItemDelegate<List<ContentItem>> {
    override fun createViewHolder(parent: ViewGroup?): RecyclerView.ViewHolder {
        return AdapterBuilder.createHolder(parent!!, listener, adapterType)
    }

    override fun canHandle(items: List<ContentItem>, position: Int): Boolean {
        return position < items.size && items[position] is PvrSchedule
    }

    override fun bindViewHolder(items: List<ContentItem>, position: Int, holder: RecyclerView.ViewHolder) {
        val item: PvrSchedule = items[position] as PvrSchedule
        // This cast holds only if createHolder returns a CardHolder for this delegate type. The
        // item cast above relies on canHandle having matched.
        val cardHolder: RowBinder.CardHolder = holder as RowBinder.CardHolder
        RowBinder.bindPvrSchedule(cardHolder, item)
        cardHolder.setData(item)
    }
}
