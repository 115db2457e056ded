/*
 * Renders a list of bookmarks as cards inside a delegate-based RecyclerView list. The outer
 * delegate accepts every position inside the list, inflates one row layout and hands each bookmark
 * to its inner view holder. The holder fills text, images and the divider, and reports clicks back
 * to the listener given at construction. The clickable flag and itemCount live on the outer object
 * and are read by every holder it creates, so flipping clickable affects all rows at once.
 */
package app.bookmarks

import android.content.res.ColorStateList
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.widget.ImageViewCompat
import androidx.recyclerview.widget.RecyclerView
import app.adapter.ItemDelegate
import app.model.items.OnItemClickListener
import app.session.SessionConfig
import app.session.UserSession
import app.util2.DateTimeText
import app.util2.UiHelper
import com.bumptech.glide.Glide
import tv.perception.android.App
import tv.perception.android.model.Bookmark
import tv.perception.android.widgets.FOCardView
import tv.perception.clients.mobile.android.R

/**
 * itemCount is taken once at construction and is used only to hide the divider under the last row;
 * it does not follow later changes in the list's size.
 */
class BookmarkAdapter(private val clickListener: OnItemClickListener?, val itemCount: Int) : ItemDelegate<List<Bookmark>> {

    var clickable: Boolean = true

    override fun createViewHolder(parent: ViewGroup?): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent!!.context).inflate(R.layout.list_item_bookmark, parent, false)
        return BookmarkViewHolder(view, clickListener)
    }

    /**
     * Claims any in-range position, so this delegate renders every row of a bookmark list; e.g.
     * with 3 items positions 0 to 2 return true and 3 returns false.
     */
    override fun canHandle(items: List<Bookmark>, position: Int): Boolean {
        return position < items.size
    }

    override fun bindViewHolder(items: List<Bookmark>, position: Int, holder: RecyclerView.ViewHolder) {
        // The cast holds only because this delegate's createViewHolder produced the holder; a
        // holder made by another delegate would throw ClassCastException here.
        val viewHolder = holder as BookmarkViewHolder
        viewHolder.bind(items[position], position)
    }

    inner class BookmarkViewHolder(itemView: View, private val listener: OnItemClickListener?) : RecyclerView.ViewHolder(itemView), View.OnClickListener {

        private val cardView: FOCardView = itemView.findViewById<View>(R.id.cardView) as FOCardView
        private val image: ImageView = itemView.findViewById<View>(R.id.image) as ImageView
        private val bookmarkIcon: ImageView = itemView.findViewById<View>(R.id.bookmarkIcon) as ImageView
        private val description: TextView = itemView.findViewById<View>(R.id.bookmarkDescription) as TextView
        private val time: TextView = itemView.findViewById<View>(R.id.bookmarkTime) as TextView
        private val divider: View = itemView.findViewById<View>(R.id.divider)
        /**
         * Kept from the last bind so a click reports the bookmark currently shown; it stays null
         * when bind received null.
         */
        private var bookmark: Bookmark? = null

        init {
            itemView.setOnClickListener(this)
        }

        /**
         * Scale type, tint, background and icon visibility are set on every branch because holders
         * are recycled and would otherwise keep the values of an earlier row.
         */
        fun bind(bookmark: Bookmark?, position: Int) {
            this.bookmark = bookmark
            if (bookmark != null) {
                if (UserSession.areBookmarksHidden()) {
                    // Without a hidden description the row is numbered from one, e.g. position 0
                    // shows the Event string followed by 1.
                    description.setText(if (TextUtils.isEmpty(bookmark.descriptionHidden)) App.getAppContext().getString(R.string.Event) + " " + (position + 1) else bookmark.descriptionHidden)
                    image.setScaleType(ImageView.ScaleType.CENTER_INSIDE)
                    bookmarkIcon.setVisibility(View.GONE)
                    ImageViewCompat.setImageTintList(image, ColorStateList.valueOf(ContextCompat.getColor(image.context, R.color.color_tint_bookmark_icon)))
                    image.setImageResource(R.drawable.ic_list_bookmark_generic_large_light)
                    cardView.setBackgroundColor(UiHelper.getColorAttr(R.attr.colorBackgroundBookmark, cardView.context))
                } else {
                    val image = bookmark.firstImage
                    val hasImage = image != null
                    this.image.setScaleType(if (hasImage) ImageView.ScaleType.CENTER_CROP else ImageView.ScaleType.CENTER_INSIDE)
                    bookmarkIcon.setVisibility(if (hasImage) View.VISIBLE else View.GONE)
                    description.setText(bookmark.description)
                    if (hasImage) {
                        // Clears any tint left by an earlier hidden or imageless bind, so the
                        // picture shows in its own colours.
                        this.image.setImageTintList(null)
                        if (image != null) {
                            cardView.setBackgroundColor(image.resolvedAverageColor)
                            Glide.with(App.getAppContext()).load(image.url).into(this.image)
                        }
                    } else {
                        ImageViewCompat.setImageTintList(this.image, ColorStateList.valueOf(ContextCompat.getColor(this.image.context, R.color.color_tint_bookmark_icon)))
                        cardView.setBackgroundColor(UiHelper.getColorAttr(R.attr.colorBackgroundBookmark, cardView.context))
                    }
                    // The type graphic goes into the small icon when a picture fills the card, otherwise into the card itself
                    Glide.with(App.getAppContext()).load(SessionConfig.getGraphicsUrl(bookmark.typeId, !hasImage)).asBitmap().into(if (hasImage) bookmarkIcon else this.image)
                }
                time.setText(DateTimeText.formatHtmlTime(bookmark.timestamp))
            }
            // Uses the holder's adapter position rather than the position argument; with itemCount
            // 5, positions 4 and above hide the divider, so only the last row loses it.
            divider.setVisibility(if (getBindingAdapterPosition() >= itemCount - 1) View.GONE else View.VISIBLE)
        }

        override fun onClick(v: View) {
            // The listener receives the adapter position, the bound bookmark (possibly null) and
            // the row view; nothing happens while clickable is false.
            if (clickable && listener != null) {
                listener.onItemClick(getBindingAdapterPosition(), bookmark, itemView)
            }
        }
    }
}
