package search

import android.os.Bundle
import app.home.BaseFragment

/**
 * Search suggestions screen. The bottom navigation selects the SEARCH tab while it is shown,
 * matching it by its tag.
 */
class SearchSuggestionsFragment : BaseFragment() {

    override fun onCommand(command: Int, args: Bundle?) {}

    companion object {
        private val TAG = SearchSuggestionsFragment::class.java.name
        fun getTag() = TAG
    }
}
