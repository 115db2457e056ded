/*
 * Shows promotion items in a list adapter with their own inflated layout rather than the shared
 * card holder. canHandle selects Promotion items, and createViewHolder inflates item_promotion
 * into a PromotionViewHolder. bindViewHolder passes the item and its position to bind. The holder
 * keeps the bound promotion, so a tap on the image can report it to the listener.
 */
package app.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.model.items.ContentItem
import app.model.items.OnItemClickListener
import app.rows.AdapterBuilder
import app.util2.UiHelper
import com.bumptech.glide.Glide
import tv.perception.android.model.Promotion
import tv.perception.android.widgets.FOCardView
import tv.perception.clients.mobile.android.R

class PromotionDelegate(private val listener: OnItemClickListener?, private val adapterType: AdapterBuilder.DelegateType) : ItemDelegate<List<ContentItem>> {
    override fun createViewHolder(parent: ViewGroup?): RecyclerView.ViewHolder {
        // The view is inflated with attachToRoot false, because RecyclerView attaches holder views
        // itself.
        return PromotionViewHolder(LayoutInflater.from(parent!!.context)
                .inflate(R.layout.item_promotion, parent, false), listener, adapterType)
    }

    override fun canHandle(items: List<ContentItem>, position: Int): Boolean {
        return position < items.size && items[position] is Promotion
    }

    override fun bindViewHolder(items: List<ContentItem>, position: Int, holder: RecyclerView.ViewHolder) {
        // This cast holds only for positions canHandle accepted.
        val item: Promotion = items[position] as Promotion
        (holder as PromotionViewHolder)
                .bind(item, position)
    }

    inner class PromotionViewHolder internal constructor(itemView: View, private val listener: OnItemClickListener?, private val adapterType: AdapterBuilder.DelegateType?) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
        private val cardView: FOCardView
        private val imageView: ImageView
        private var promotion: Promotion? = null
        /**
         * This theme background colour is read once in init. It is used when a promotion has no
         * average image colour, or when there is no promotion.
         */
        private var backgroundColor = 0
        private var position: Int = 0
        override fun onClick(view: View) {
            if (listener != null) {
                // The position is taken at click time from getBindingAdapterPosition rather than
                // from the stored field, so it follows later list changes. Without a listener the
                // tap does nothing.
                listener.onItemClick(getBindingAdapterPosition(), promotion, itemView)
            }
        }

        fun bind(promotion: Promotion?, position: Int) {
            if (promotion != null) {
                var backgroundColor: Int = promotion.getFirstImageAverageColor()
                // A zero average colour counts as missing, so the theme colour is used in its
                // place. The local variable shadows the field of the same name.
                if (backgroundColor == 0) {
                    backgroundColor = this.backgroundColor
                }
                cardView.setBackgroundColor(backgroundColor)
                Glide.with(itemView.context)
                        .load(promotion.firstImageUrl)
                        .placeholder(0)
                        .into(imageView)
            } else {
                // With no promotion the card falls back to the theme colour and the image is
                // cleared, so a recycled holder keeps nothing from its previous item.
                cardView.setBackgroundColor(backgroundColor)
                imageView.setImageResource(0)
            }
            this.promotion = promotion
            this.position = position
        }

        init {
            cardView = itemView.findViewById<FOCardView>(R.id.CardView)!!
            imageView = itemView.findViewById<ImageView>(R.id.image_promotion)!!
            backgroundColor = ContextCompat.getColor(itemView.context, UiHelper.getResourceIdAttr(R.attr.backgroundColor, itemView.context))
            imageView.setOnClickListener(this)
        }
    }
}
