/*
 * Binds rows of a menu list, each showing the label and icon for one navigation tab. The delegate
 * builds a holder from list_item_more_menu and fills it from a MoreMenuItemWrapper at bind time.
 * The holder then reports clicks on its first child to the given listener, together with the
 * wrapper it last bound.
 */
package moremenu

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.adapter.ItemDelegate
import app.model.items.ContentItem
import app.model.items.OnItemClickListener
import app.model3.NavigationTab
import tv.perception.clients.mobile.android.R

class MoreMenuAdapter(private val listener: OnItemClickListener) : ItemDelegate<List<ContentItem>> {

    override fun createViewHolder(parent: ViewGroup?): RecyclerView.ViewHolder {
        val view =
                LayoutInflater.from(parent?.context).inflate(R.layout.list_item_more_menu, parent, false) as ViewGroup
        return MoreMenuViewHolder(view, listener)
    }

    /**
     * Accepts every in-range position, so every item in the list must be a MoreMenuItemWrapper or
     * the cast in bindViewHolder throws.
     */
    override fun canHandle(items: List<ContentItem>, position: Int): Boolean {
        return position < items.size
    }

    override fun bindViewHolder(items: List<ContentItem>, position: Int, holder: RecyclerView.ViewHolder) {
        // The holder keeps the wrapper so a later click can pass it to the listener.
        val item = items[position] as MoreMenuItemWrapper
        (holder as MoreMenuViewHolder).item = item

        // -1 marks "no resource"; any tab the when does not list keeps it.
        var text = -1
        var image = -1

        when (item.value) {
            NavigationTab.HOME ->  {
                text = R.string.Home
                image = R.drawable.ic_drawer_home
            }
            NavigationTab.TV_GUIDE -> {
                text = R.string.TvGuide
                image = R.drawable.ic_drawer_epg
            }
            NavigationTab.CHANNELS ->  {
                text = R.string.TvChannels
                image = R.drawable.ic_drawer_channels
            }
            NavigationTab.VOD ->  {
                text = R.string.VideoOnDemandShort
                image = R.drawable.ic_drawer_vod
            }
            NavigationTab.RADIO -> {
                text = R.string.Radio
                image = R.drawable.ic_drawer_radio
            }
            NavigationTab.MY_CONTENT -> {
                text = R.string.MyContent
                image = R.drawable.ic_drawer_my_content
            }
            NavigationTab.SEARCH -> {
                text = R.string.Search
                image = R.drawable.ic_drawer_search
            }
            NavigationTab.PVR ->  {
                text = R.string.Pvr
                image = R.drawable.ic_drawer_pvr
            }
            NavigationTab.SUBSCRIPTIONS ->  {
                text = R.string.Subscriptions
                image = R.drawable.ic_drawer_subscriptions
            }
            NavigationTab.FAVORITES ->  {
                text = R.string.Favorites
                image = R.drawable.ic_drawer_favorites
            }
            NavigationTab.SETTINGS ->  {
                text = R.string.Settings
                image = R.drawable.ic_drawer_settings
            }
            NavigationTab.LOGIN ->  {
                text = R.string.Login
                image = R.drawable.ic_drawer_login
            }
            NavigationTab.MORE -> {
                text = R.string.More
                image = R.drawable.ic_drawer_more
            }
        }

        // Holders are recycled, so the text and icon are cleared explicitly rather than left from
        // an earlier row; for example, a row bound to HOME and then to an unlisted tab shows no
        // stale label.
        if (text != -1) holder.textView.setText(text) else holder.textView.text = ""
        if (image != -1) holder.iconView.setImageResource(image) else holder.iconView.setImageDrawable(null)
    }

    private class MoreMenuViewHolder constructor(
        itemView: ViewGroup,
        private val listener: OnItemClickListener
    ) :
            RecyclerView.ViewHolder(itemView), View.OnClickListener {

        /**
         * Set by bindViewHolder before the row is shown; a click before any bind would fail on the
         * uninitialized property.
         */
        lateinit var item: Any
        val textView: TextView = itemView.findViewById(R.id.text)
        val iconView: ImageView = itemView.findViewById(R.id.icon)

        init {
            // Only the first child of the row gets the click listener; a row with no children is
            // not clickable.
            itemView.getChildAt(0)?.let {
                it.setOnClickListener(this)
            }
        }

        override fun onClick(v: View?) {
            // adapterPosition can be NO_POSITION (-1) while the adapter updates. item carries the
            // wrapper the listener needs.
            listener.onItemClick(adapterPosition, item, null)
        }
    }
}
