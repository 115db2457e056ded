/*
 * Passes its constructor arguments through to BaseItemsAdapter with a fixed 0 as the fourth
 * argument, and changes only binding: card holders get the NARROW image ratio before the base
 * class binds them.
 */
package app.vod2

import androidx.recyclerview.widget.RecyclerView
import app.adapter.DataSource
import app.model.items.ContentItem
import app.rows.RowBinder
import app.items.BaseItemsAdapter
import app.items.CategoryListener
import app.util2.GridLayouts

/**
 * Section adapter used by vod categories.
 */
class CategorySectionAdapter(
    items: List<ContentItem>,
    categoryId: String,
    totalContents: Int,
    name: String?,
    delegatesManager: DataSource<MutableList<ContentItem>>,
    listener: CategoryListener?,
) : BaseItemsAdapter(
    items,
    categoryId,
    totalContents,
    0,
    name,
    delegatesManager,
    listener,
) {

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Card items in this section always use the NARROW image ratio
        if (holder is RowBinder.CardHolder) {
            holder.setImageStyle(GridLayouts.ImageRatio.NARROW)
        }
        // The style is set before this call, so the base binding runs on a holder that already has
        // the ratio; holders that are not card holders are bound unchanged.
        super.onBindViewHolder(holder, position)
    }
}
