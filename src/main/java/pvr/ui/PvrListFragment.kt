/*
 * Shared base for the PVR list screens. Each subclass supplies its items through getItems and
 * loads data through the presenter held here, which is built with this fragment and its
 * lifecycleScope. The adapter uses PVR_PORTAL delegates, and a tap opens the item in the
 * pvr_content_frame container.
 */
package pvr.ui

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.rows.AdapterBuilder
import app.rows.AdapterList
import app.adapter.DataSource
import app.model.items.ContentItem
import app.list.BaseRecyclerFragment
import tv.perception.clients.mobile.android.R
import app.pvr.sections.ContentPresenter
import app.pvr.sections.PvrDataSource

abstract class PvrListFragment<T : Any> : BaseRecyclerFragment<T>() {

    private val presenter = ContentPresenter(this, PvrDataSource(), lifecycleScope)

    override fun createAdapter(): RecyclerView.Adapter<RecyclerView.ViewHolder> {
        // The as? cast checks only that the value is a List, not its element type. An empty list
        // is used only if the cast fails.
        return AdapterList((getItems() as? List<ContentItem>) ?: ArrayList(), createAdapterManager())
    }

    open fun getPresenter(): ContentPresenter {
        return presenter
    }

    open fun createAdapterManager(): DataSource<List<ContentItem>> {
        return AdapterBuilder.buildAdapterManager(AdapterBuilder.DelegateType.PVR_PORTAL) { _: Int, item: Any, view: View ->
            openItem(view, item);
        }
    }

    private fun openItem(view: View, item : Any) {
        AdapterBuilder.openItem(requireActivity(), parentFragmentManager, R.id.pvr_content_frame, item, view )
    }
}
