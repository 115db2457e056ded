package app.util2

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.o_2

/**
 * Snap helper that keeps track of the attached recycler view so it can scroll to positions and snap on demand.
 */
class PageSnapHelper: o_2() {

    /**
     * Null until b runs, so both public methods do nothing before then.
     */
    private var recyclerView: RecyclerView? = null

    override fun b(recyclerView: RecyclerView?) {
        this.recyclerView = recyclerView
        super.b(recyclerView)
    }

    fun scrollToPosition(position: Int, smooth: Boolean): Boolean {
        // Returns false when nothing is attached or when either path yields null.
        return recyclerView?.layoutManager?.let { layoutManager ->
            if (smooth) {
                e(layoutManager)?.let { scroller ->
                    scroller.p(position)
                    layoutManager.P1(scroller)
                    true
                }
            } else {
                // The non-smooth path jumps by scrollBy with the x and y offsets.
                recyclerView?.f0(position)?.let { viewHolder ->
                    c(layoutManager, viewHolder.m_2)?.let { snapOffset ->
                        recyclerView?.scrollBy(snapOffset[0], snapOffset[1])
                        true
                    }
                }
            }
        } ?: false
    }

    /**
     * Does nothing when no view or layout manager is attached, or when a lookup yields null.
     */
    fun snapToView(smooth: Boolean) {
        recyclerView?.let { recycler ->
            recycler.layoutManager?.let { layoutManager ->
                h(layoutManager)?.let { snappedView ->
                    c(layoutManager, snappedView)?.let { snapOffset ->
                        if (smooth) {
                            recycler.B1(snapOffset[0], snapOffset[1])
                        } else {
                            recycler.scrollBy(snapOffset[0], snapOffset[1])
                        }
                    }
                }
            }
        }
    }
}
