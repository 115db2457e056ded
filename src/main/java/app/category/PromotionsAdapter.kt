/*
 * Drives a looping promotions carousel by reporting at least twice the real item count, never
 * under 10, and mapping every position back onto the real list by remainder. A main-thread Handler
 * advances the snapped item every ten seconds. Scrolling cancels that loop, and the scroll
 * listener restarts it once scrolling goes idle, logging a view of the promotion then snapped.
 * Attach and detach add and remove the listeners and the side padding that centres one item.
 */
package app.category

import android.graphics.Rect
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewTreeObserver
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SnapHelper
import app.adapter.DataSource
import app.home.BaseActivity
import app.model.items.ContentItem
import app.reporting.EventType
import app.rows.AdapterList
import app.util2.FileLogger
import app.util2.PageSnapHelper
import tv.perception.android.App
import tv.perception.android.model.Promotion
import java.util.concurrent.TimeUnit
import kotlin.math.max

class PromotionsAdapter(
   val activity: FragmentActivity,
   private var recyclerView: RecyclerView?,
   var snapHelper: SnapHelper?,
   promotions: List<ContentItem>,
   delegatesManager: DataSource<List<ContentItem>>
) : AdapterList<ContentItem>(promotions, delegatesManager) {

   /**
    * Size of the underlying list without the padding from getItemCount; ItemCounter and
    * wrapPosition rely on it.
    */
   val realItemCount: Int
      get() = super.getItemCount()

   /**
    * Holds all pending auto-scroll work; it is null after a cancel and is created again on the
    * next post.
    */
   private var handler: Handler? = null
   private var promotions = promotions
   /**
    * Side padding that centres one item, computed on the first pre-draw and reapplied on reattach;
    * 0 until then.
    */
   private var edgePadding = 0

   private val scrollListener = ScrollStateListener()
   private val itemCounter = ItemCounter()

   fun setRecyclerView(recyclerView: RecyclerView?) {
      this.recyclerView = recyclerView
   }

   /**
    * For example, 3 promotions give max(6, 10) = 10 positions, and 8 give 16.
    */
   override fun getItemCount(): Int {
      // fake promotion count to allow infinite scroll
      return max(super.getItemCount() * 2, 10)
   }

   override fun getItemViewType(position: Int): Int {
      return super.getItemViewType(wrapPosition(position))
   }

   override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
      super.onAttachedToRecyclerView(recyclerView)

      // configure padding once adapter is attached to the RecyclerView
      recyclerView.setPadding(edgePadding, recyclerView.paddingTop, edgePadding, recyclerView.paddingBottom)

      // start auto scroll
      postAutoScroll()

      // start tracking promotions views when snap is changed
      recyclerView.addOnScrollListener(scrollListener)

      // don't count fake items
      recyclerView.addOnScrollListener(itemCounter)
   }

   override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
      super.onBindViewHolder(holder, wrapPosition(position))
   }

   override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
      super.onDetachedFromRecyclerView(recyclerView)

      // reset RecyclerView padding to original
      recyclerView.setPadding(0, recyclerView.paddingTop, 0, recyclerView.paddingBottom)

      // remove callbacks and messages
      cancelAutoScroll()

      // stop tracking promotions views
      recyclerView.removeOnScrollListener(scrollListener)

      // stop counting items
      recyclerView.removeOnScrollListener(itemCounter)
   }

   override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
      super.onViewAttachedToWindow(holder)

      val recyclerView = this.recyclerView
      if (recyclerView != null && recyclerView.childCount == 1) {
         // first item is attached, generate padding to center the first item
         var viewTreeObserver = holder.itemView.viewTreeObserver
         // With a 1080 px RecyclerView and an 800 px card, edgePadding becomes 140 px on each
         // side; the listener removes itself so this runs once per first attach.
         viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {
               if (viewTreeObserver.isAlive) {
                  viewTreeObserver.removeOnPreDrawListener(this)
                  viewTreeObserver = null
               }

               // update padding
               edgePadding = (recyclerView.width - holder.itemView.width) / 2
               recyclerView.setPadding(edgePadding, recyclerView.paddingTop, edgePadding, recyclerView.paddingBottom)

               // center item after update padding
               recyclerView.removeOnScrollListener(itemCounter)
               (snapHelper as PageSnapHelper).snapToView(false)
               recyclerView.addOnScrollListener(itemCounter)

               // Returning false skips this frame, so it is redrawn with the new padding.
               return false
            }
         })
      }
   }

   /*
    * DATA SOURCE
    */

   override fun release() {
      // remove callbacks and messages
      cancelAutoScroll()

      super.release()
   }

   override fun updateItems(list: List<ContentItem>) {
      cancelAutoScroll()

      // update items
      super.updateItems(list)

      // The restart waits 500 ms after the update, and an empty list leaves auto scroll stopped.
      if (realItemCount > 0) {
         // restart auto scrolling shortly after the update
         getOrCreateHandler().postDelayed({
            postAutoScroll()
         }, 500)
      }
   }

   override fun addItem(item: ContentItem) {
      cancelAutoScroll()

      // add item
      super.addItem(item)

      if (realItemCount > 0) {
         postAutoScroll()
      }
   }

   /*
    * SCROLL
    */

   private inner class ScrollStateListener : RecyclerView.OnScrollListener() {

      override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
         super.onScrollStateChanged(recyclerView, newState)

         // Idle means any scroll, by the user or by auto scroll, has settled, so the snapped
         // promotion is logged and the ten-second wait starts again; a drag or fling stops the
         // pending step.
         if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            trackPromotionView()
            postAutoScroll()
         } else {
            cancelAutoScroll()
         }
      }
   }

   /**
    * Scrolls only while the host is resumed but reposts itself either way, so the loop keeps
    * ticking and scrolling resumes on return; the host must be a BaseActivity for the cast to
    * succeed.
    */
   private inner class AutoScrollTask(private val owner: PromotionsAdapter?, private val smooth: Boolean) : Runnable {

      override fun run() {
         val activity = this@PromotionsAdapter.activity as BaseActivity
         // auto scroll only when activity is resumed
         if (activity.isActivityResumed) {
            owner?.scrollToNextItem(smooth)
         }

         // since last scroll, new movement is scheduled
         postAutoScroll()
      }
   }

   companion object {

      /**
       * Time between each auto scroll. Scrolling by the user cancels the loop, which restarts
       * once scrolling is idle again.
       */
      private const val AUTO_SCROLL_INTERVAL: Long = 10000
   }

   /**
    * Drops every pending task, including a delayed restart from updateItems, and forgets the
    * handler.
    */
   private fun cancelAutoScroll() {
      handler?.removeCallbacksAndMessages(null)
      handler = null
   }

   private fun getOrCreateHandler(): Handler {
      if (handler == null) {
         handler = Handler(Looper.getMainLooper())
      }

      return handler as Handler
   }

   /**
    * A null view yields null; a missing RecyclerView yields 0.
    */
   private fun getPositionOf(view: View?): Int? {
      return view?.let { recyclerView?.getChildAdapterPosition(it) ?: 0 }
   }

   private fun findSnappedView(): View? {
      return snapHelper?.findSnapView(recyclerView?.layoutManager)
   }

   /**
    * Wrap the position by the data source item count.
    */
   private fun wrapPosition(position: Int): Int {
      // With 3 real items, position 7 maps to 7 % 3 = 1; an empty list maps everything to 0.
      return if (realItemCount == 0) 0 else position % realItemCount
   }

   private fun scrollToNextItem(smooth: Boolean) {
      getPositionOf(findSnappedView())?.let {
         scrollToPosition(it + 1, smooth)
      }
   }

   private fun scrollToPosition(position: Int, smooth: Boolean) {
      (snapHelper as PageSnapHelper).scrollToPosition(position, smooth)
   }

   private fun postAutoScroll() {
      // Clearing first keeps at most one auto-scroll task pending on this handler.
      handler?.removeCallbacksAndMessages(null)

      getOrCreateHandler().postDelayed(AutoScrollTask(this, true), AUTO_SCROLL_INTERVAL)
   }

   private fun trackPromotionView() {
      // get seen promotion
      val child = findSnappedView()
      val position = getPositionOf(child) ?: return
      // The snapped position is wrapped the same way as in binding; a missing item skips tracking.
      val promotion = promotions.getOrNull(wrapPosition(position)) as Promotion? ?: return

      val millis = System.currentTimeMillis()
      val activity = this.activity as BaseActivity

      // track only if the user is active
      if (millis - activity.lastInteractionMillis < TimeUnit.MINUTES.toMillis(1)) {
         // track only fully visible items
         val visibleRect = Rect()
         // A view counts as fully visible when part of it is on screen and its top edge is not
         // clipped.
         if (child != null && child.getLocalVisibleRect(visibleRect) && visibleRect.top == 0) {
            FileLogger.log("[EVENT][PROMOTIONS] PROMOTION_VIEW id=${promotion.id} title=${promotion.title}")
            App.trackPromotion(EventType.PROMOTION_VIEW, promotion)
         } else {
            FileLogger.log("[EVENT][PROMOTIONS] PROMOTION_VIEW = not fully visible!")
         }
      } else {
         FileLogger.log("[EVENT][PROMOTIONS] PROMOTION_VIEW not tracked, user is inactive")
      }
   }

}
