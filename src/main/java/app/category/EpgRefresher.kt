/*
 * Periodically redraws cards in a RecyclerView whose program information has run out. Each run
 * finds the visible range and queues a per-item change for each visible Channel card whose bound
 * Epg is missing or already ended. When that range cannot be used, it asks for a full rebind
 * instead. It then reposts itself after the given delay. The loop stops once the view is null, the
 * adapter is not an AdapterList, or the host BaseActivity is not resumed.
 */
package app.category

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.home.BaseActivity
import app.rows.AdapterList
import app.rows.RowBinder
import app.util2.FileLogger
import tv.perception.android.model.Channel
import tv.perception.android.model.Epg

internal class EpgRefresher(private val recyclerView: RecyclerView?, private val delay: Long) : Runnable {

   override fun run() {
      recyclerView?.let { view ->
         val activity = view.context as? BaseActivity
         // A context that is not a BaseActivity does not block the refresh.
         if (activity == null || activity.isActivityResumed) {
            // refresh visible items, or all of them
            (view.adapter as AdapterList<*>?)?.let { adapter ->
               var firstVisible = 0
               var lastVisible = 0
               when (val manager = view.layoutManager) {
                  is LinearLayoutManager -> {
                     firstVisible = manager.findFirstVisibleItemPosition()
                     lastVisible = manager.findLastVisibleItemPosition()
                  }
                  is GridLayoutManager -> {
                     firstVisible = manager.findFirstVisibleItemPosition()
                     lastVisible = manager.findLastVisibleItemPosition()
                  }
               }

               // refresh each item
               val refresh = ArrayList<Int>()
               // A position of -1 (nothing visible) or one past the end falls back to a full
               // rebind; with an empty list 0 < 0 fails, so that also rebinds everything.
               if (firstVisible >= 0 && lastVisible < adapter.items.size) {
                  for (position in firstVisible..lastVisible) {
                     val content = adapter.getItem(position)
                     // check if item is a channel
                     if (content is Channel) {
                        // check if item is visible and it's a channel
                        val holder = view.findViewHolderForAdapterPosition(position) as? RowBinder.CardHolder
                        if (holder != null) {
                           val epg: Epg? = holder.epg

                           // refresh EPG if it's ended
                           if (epg == null || (epg.end <= System.currentTimeMillis())) {
                              refresh.add(position)
                           }
                        }
                     }
                  }

                  for (position in refresh) {
                     adapter.notifyItemChanged(position)
                  }
               } else {
                  adapter.notifyDataSetChanged()
               }

               FileLogger.log("[RECYCLER] notifyItemChanged: items=${refresh.size}")

               view.postDelayed(this, delay)
            }
         }
      }
   }
}
