package app.util2

import android.view.Gravity
import android.view.View
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.OrientationHelper
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.abs

/**
 * Snaps the items of a horizontal row so that one item lines up with the row's start
 * ([Gravity.START]) or end ([Gravity.END]) edge. The edge is the padding of the RecyclerView when
 * snapToPadding is set, otherwise the row's edge moved in by the snap offset.
 */
class AlignedLayoutManager(private val gravity: Int) : LinearSnapHelper() {

    /**
     * The row this helper is attached to, or null before [attachToRecyclerView].
     */
    var view: RecyclerView? = null
        private set

    private var snapToPadding = false
    private var snapOffset = 0
    private var helper: OrientationHelper? = null

    fun setSnapToPadding(snapToPadding: Boolean) {
        this.snapToPadding = snapToPadding
    }

    fun setSnapOffset(offset: Int) {
        snapOffset = offset
        snapToPadding = false
    }

    override fun attachToRecyclerView(recyclerView: RecyclerView?) {
        view = recyclerView
        helper = null
        super.attachToRecyclerView(recyclerView)
    }

    /**
     * Moves the row so the nearest item lines up again, at once or smoothly. With checkSnap the
     * row is only moved when an item to line up is found.
     */
    fun updateSnap(smooth: Boolean, checkSnap: Boolean) {
        val recyclerView = view ?: return
        val layoutManager = recyclerView.layoutManager ?: return
        val snapView = findSnapView(layoutManager)
        if (snapView == null) {
            if (!checkSnap) {
                recyclerView.scrollToPosition(0)
            }
            return
        }
        val distance = calculateDistanceToFinalSnap(layoutManager, snapView)
        if (smooth) {
            recyclerView.smoothScrollBy(distance[0], distance[1])
        } else {
            recyclerView.scrollBy(distance[0], distance[1])
        }
    }

    override fun calculateDistanceToFinalSnap(layoutManager: RecyclerView.LayoutManager, targetView: View): IntArray {
        val out = IntArray(2)
        if (layoutManager.canScrollHorizontally()) {
            out[0] = distanceToEdge(targetView, horizontalHelper(layoutManager))
        }
        return out
    }

    override fun findSnapView(layoutManager: RecyclerView.LayoutManager): View? {
        if (!layoutManager.canScrollHorizontally()) {
            return null
        }
        val helper = horizontalHelper(layoutManager)
        var closest: View? = null
        var closestDistance = Int.MAX_VALUE
        for (i in 0 until layoutManager.childCount) {
            val child = layoutManager.getChildAt(i) ?: continue
            val distance = abs(distanceToEdge(child, helper))
            if (distance < closestDistance) {
                closestDistance = distance
                closest = child
            }
        }
        return closest
    }

    private fun distanceToEdge(child: View, helper: OrientationHelper): Int {
        return if (isEndGravity()) {
            val edge = if (snapToPadding) helper.endAfterPadding else helper.end - snapOffset
            helper.getDecoratedEnd(child) - edge
        } else {
            val edge = if (snapToPadding) helper.startAfterPadding else snapOffset
            helper.getDecoratedStart(child) - edge
        }
    }

    private fun isEndGravity(): Boolean {
        return gravity == Gravity.END || gravity == Gravity.RIGHT
    }

    private fun horizontalHelper(layoutManager: RecyclerView.LayoutManager): OrientationHelper {
        val current = helper
        if (current != null && current.layoutManager === layoutManager) {
            return current
        }
        return OrientationHelper.createHorizontalHelper(layoutManager).also { helper = it }
    }
}
