/*
 * Callback interface that reports which VodCategory the user selected.
 */
package app.vod.category

import tv.perception.android.model.vod.VodCategory

interface VodCategoryListener {
    fun onCategorySelected(category: VodCategory)
}
