/*
 * Renders the section title rows of the device list from Header items, which carry only their
 * text. canHandle claims a position only when it is inside the list and holds a Header.
 * bindViewHolder then copies that text into the section layout's title view.
 */
package devices

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.adapter.ItemDelegate
import app.model.items.ContentItem
import tv.perception.clients.mobile.android.R

class HeaderDelegate : ItemDelegate<MutableList<out ContentItem>> {

    override fun createViewHolder(parent: ViewGroup?): RecyclerView.ViewHolder {
        // A parent is required because its context inflates the layout; with a null parent, !!
        // throws a NullPointerException.
        val view = LayoutInflater.from(parent!!.context).inflate(R.layout.device_list_section, parent, false)
        return HeaderViewHolder(view)
    }

    override fun canHandle(items: MutableList<out ContentItem>, position: Int): Boolean {
        return position < items.size && items[position] is Header
    }

    override fun bindViewHolder(items: MutableList<out ContentItem>, appPosition: Int, holder: RecyclerView.ViewHolder) {
        val item: Header = items[appPosition] as Header
        val itemViewHolder = holder as HeaderViewHolder
        itemViewHolder.titleView.text = item.text
    }

    class Header(val text: String) : ContentItem

    private class HeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val titleView: TextView = itemView.findViewById<TextView>(R.id.SectionTitle)!!
    }
}
