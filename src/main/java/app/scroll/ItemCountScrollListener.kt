package app.scroll

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.OrientationHelper
import androidx.recyclerview.widget.RecyclerView

/**
 * Keeps a list that repeats its items on the first round: when scrolling stops with the first
 * visible position past getItemCount, the list jumps back by whole rounds to the same item at the
 * same offset, so it can keep scrolling forward.
 */
abstract class ItemCountScrollListener : RecyclerView.OnScrollListener() {

   abstract fun getItemCount(recyclerView: RecyclerView): Int

   override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
      super.onScrollStateChanged(recyclerView, newState)
      val layoutManager = recyclerView.layoutManager as? LinearLayoutManager ?: return
      val itemCount = getItemCount(recyclerView)
      val position = layoutManager.findFirstVisibleItemPosition()
      if (newState != RecyclerView.SCROLL_STATE_IDLE || itemCount <= 0 || position < itemCount) {
         return
      }
      val view = layoutManager.findViewByPosition(position) ?: return
      val helper = OrientationHelper.createOrientationHelper(layoutManager, layoutManager.orientation)
      layoutManager.scrollToPositionWithOffset(position % itemCount, helper.getDecoratedStart(view) - helper.startAfterPadding)
   }
}
