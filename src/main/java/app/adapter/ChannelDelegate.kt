/*
 * Lets a list adapter show radio channels among mixed content items. canHandle picks the positions
 * that hold a radio Channel, createViewHolder asks AdapterBuilder for a holder of the configured
 * delegate type, and bindViewHolder fills that card through RowBinder.
 */
package app.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.model.items.ContentItem
import app.model.items.OnItemClickListener
import app.model3.ChannelKind
import app.rows.AdapterBuilder
import app.rows.RowBinder
import tv.perception.android.model.Channel

class ChannelDelegate(private val listener: OnItemClickListener?, private val adapterType: AdapterBuilder.DelegateType) : ItemDelegate<List<ContentItem>> {
    override fun createViewHolder(parent: ViewGroup?): RecyclerView.ViewHolder {
        return AdapterBuilder.createHolder(parent!!, listener, adapterType)
    }

    /**
     * Positions past the end are refused before the list is indexed. The kind is compared by
     * identity, so only the RADIO constant itself matches.
     */
    override fun canHandle(items: List<ContentItem>, position: Int): Boolean {
        return position < items.size && items[position] is Channel && (items[position] as Channel).type === ChannelKind.RADIO
    }

    override fun bindViewHolder(items: List<ContentItem>, position: Int, holder: RecyclerView.ViewHolder) {
        val item: Channel = items[position] as Channel
        // The cast assumes this holder came from createHolder, which must yield a
        // CardHolder.
        val cardHolder: RowBinder.CardHolder = holder as RowBinder.CardHolder
        RowBinder.bindRadioChannel(cardHolder, item)
        cardHolder.setData(item)
    }
}
