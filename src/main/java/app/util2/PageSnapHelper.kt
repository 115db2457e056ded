/*
 * Extends the pager snap helper so callers can scroll to an item or re-snap on demand. It keeps
 * the RecyclerView passed to attachToRecyclerView, and both helper methods work through that
 * view's layout manager. Until attach runs, or after a null attach, both methods do nothing.
 */
package app.util2

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.PagerSnapHelper

/**
 * Snap helper that keeps track of the attached recycler view so it can scroll to positions and snap on demand.
 */
class PageSnapHelper: PagerSnapHelper() {

    /**
     * Null until attachToRecyclerView runs, so both public methods do nothing before then.
     */
    private var recyclerView: RecyclerView? = null

    override fun attachToRecyclerView(recyclerView: RecyclerView?) {
        this.recyclerView = recyclerView
        super.attachToRecyclerView(recyclerView)
    }

    /**
     * Returns true only once a scroll has started. It returns false when no view is attached,
     * there is no layout manager, no scroller can be created or the target holder is absent.
     */
    fun scrollToPosition(position: Int, smooth: Boolean): Boolean {
        return recyclerView?.layoutManager?.let { layoutManager ->
            if (smooth) {
                createScroller(layoutManager)?.let { scroller ->
                    scroller.setTargetPosition(position)
                    layoutManager.startSmoothScroll(scroller)
                    true
                }
            } else {
                // Without animation this only works for a position whose view holder is currently
                // laid out, because the offset is measured from that item view. Otherwise it
                // returns false without scrolling.
                recyclerView?.findViewHolderForAdapterPosition(position)?.let { viewHolder ->
                    calculateDistanceToFinalSnap(layoutManager, viewHolder.itemView)?.let { snapOffset ->
                        recyclerView?.scrollBy(snapOffset[0], snapOffset[1])
                        true
                    }
                }
            }
        } ?: false
    }

    /**
     * Finds the view the helper would snap to and scrolls by its remaining offset, animated when
     * smooth is true.
     */
    fun snapToView(smooth: Boolean) {
        recyclerView?.let { recycler ->
            recycler.layoutManager?.let { layoutManager ->
                findSnapView(layoutManager)?.let { snappedView ->
                    calculateDistanceToFinalSnap(layoutManager, snappedView)?.let { snapOffset ->
                        if (smooth) {
                            recycler.smoothScrollBy(snapOffset[0], snapOffset[1])
                        } else {
                            recycler.scrollBy(snapOffset[0], snapOffset[1])
                        }
                    }
                }
            }
        }
    }
}
