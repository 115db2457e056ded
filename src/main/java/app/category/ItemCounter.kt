/*
 * Counts real items for the scroll listener: a PromotionsAdapter's unpadded count, else the
 * adapter's count, else 0.
 */
package app.category

import androidx.recyclerview.widget.RecyclerView
import app.scroll.ItemCountScrollListener

class ItemCounter : ItemCountScrollListener() {

   override fun getItemCount(recyclerView: RecyclerView): Int {
      val adapter = recyclerView.adapter
      return (adapter as? PromotionsAdapter)?.realItemCount
         ?: adapter?.itemCount
         ?: 0
   }
}
