/*
 * Shows favorites lists in a tabbed pager, with one page for each enabled channel kind: TV first,
 * then radio. setupTabs runs once the view exists and again on every onCommand. Each time, it
 * rebuilds the adapter, the tabs and the tab mediator from the current feature flags. The add
 * button forwards its click to whichever child page is currently showing. Toolbar elevation is
 * switched off while the fragment is resumed and back on when it pauses.
 */
package app.favorites

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import app.home.BaseFragment
import app.home.HomeActivity
import app.search.SearchFragment
import app.model3.Feature
import app.session.SessionConfig
import app.ui.binding.FavoritesFragmentBinding
import app.util2.getCurrentFragment
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import tv.perception.android.App
import tv.perception.clients.mobile.android.R

class FavoritesFragment2 : BaseFragment() {

    /**
     * Nullable so onDestroyView can drop it. Every !! below assumes the view still exists.
     */
    private var binding: FavoritesFragmentBinding? = null
    private lateinit var tabLayout: TabLayout
    private lateinit var viewPager: ViewPager2
    /**
     * Replaced on each setupTabs call, and the previous one is detached first, so only one
     * mediator drives the tabs and pager at a time.
     */
    private var tabMediator: TabLayoutMediator? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FavoritesFragmentBinding.inflate(inflater, container, false)
        tabLayout = binding!!.tabLayout
        viewPager = binding!!.favoritesPager

        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Detached before the binding is dropped so the mediator stops listening to the tabs and
        // pager of the destroyed view.
        tabMediator?.detach()
        tabMediator = null
        binding = null
    }

    override fun onPause() {
        super.onPause()
        ((getActivity() as? HomeActivity))?.setToolbarElevation(true)
    }

    /**
     * Any command, whatever its number or extras, rebuilds the tabs so flag changes show up. This
     * needs the view to exist, because setupTabs dereferences binding with !!.
     */
    override fun onCommand(command: Int, extras: Bundle?) {
        setupTabs()
    }

    override fun onResume() {
        super.onResume()
        // Deferred with post, so the elevation change runs on a later pass of the main thread
        // rather than inside onResume.
        getView()?.post {
            ((getActivity() as? HomeActivity))?.setToolbarElevation(false)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupTabs()
    }

    private fun setupTabs() {
        val showTv = SessionConfig.isFeatureEnabled(Feature.TV)
        val showRadio = SessionConfig.isFeatureEnabled(Feature.RADIO)

        // The add button shows when at least one channel kind is enabled; with neither enabled,
        // the pager also reports zero pages.
        binding!!.newFavoriteButton.visibility = if (showTv || showRadio) View.VISIBLE else View.GONE
        binding!!.newFavoriteButton.setOnClickListener {
            // Looks up the fragment on the current page; if none is attached or it is not a
            // FavoritesFragment, the click does nothing.
            val fragment = viewPager.getCurrentFragment(childFragmentManager) as? FavoritesFragment
            fragment?.run {
                showChannelPicker(getParentFragmentManager())
            }
        }

        // A new adapter makes the pager ask getItemCount again, which re-reads the same feature
        // flags used here.
        viewPager.adapter = FavoritesPagerAdapter(this)

        tabLayout.removeAllTabs()
        if (showTv) {
            val tv = tabLayout.newTab()
            tv.setText(R.string.TvChannels)
            tabLayout.addTab(tv, true)
        }
        if (showRadio) {
            val radio = tabLayout.newTab()
            radio.setText(R.string.RadioChannels)
            // Radio is selected only when it is the sole tab; when TV is present, the TV tab added
            // first keeps the selection.
            tabLayout.addTab(radio, !showTv)
        }
        // The tab strip appears only when there are two pages to switch between.
        tabLayout.visibility = if (showTv && showRadio) View.VISIBLE else View.GONE
        tabMediator?.detach()
        // Sets titles by position, 0 for TV and 1 for radio, and reports the screen name for every
        // tab the mediator configures.
        tabMediator = TabLayoutMediator(tabLayout, viewPager) { tab, position ->
            when (position) {
                0 -> tab.setText(R.string.TvChannels)
                1 -> tab.setText(R.string.RadioChannels)
            }
            App.trackScreenName(getString(R.string.GaFavorites))
        }
        tabMediator!!.attach()
    }

    /**
     * Page count and page kinds are computed from the feature flags on every call, not stored.
     * Example: TV off and radio on gives 1 page, with position 0 mapped to RADIO; both on gives 2
     * pages, TV then RADIO.
     */
    private class FavoritesPagerAdapter(fragment: Fragment) : FragmentStateAdapter(fragment) {
        override fun createFragment(position: Int): Fragment {
            return FavoritesFragment.newInstance(getChannelTypeAt(position))
        }

        override fun getItemCount(): Int {
            val showTv = SessionConfig.isFeatureEnabled(Feature.TV)
            val showRadio = SessionConfig.isFeatureEnabled(Feature.RADIO)
            return if (showTv && showRadio) 2 else if (!showTv && !showRadio) 0 else 1
        }

        private fun getChannelTypeAt(position: Int) = if (position == 0) if (SessionConfig.isFeatureEnabled(Feature.TV)) ChannelType.TV else ChannelType.RADIO else ChannelType.RADIO
    }

    companion object {
        private val TAG = FavoritesFragment2::class.java.name
        fun getFragmentTag() = TAG

        /**
         * Attaches an empty arguments bundle, so no options are passed to the fragment.
         */
        fun newInstance(): FavoritesFragment2 {
            val fragment =
                FavoritesFragment2()
            val args = Bundle()
            fragment.setArguments(args)
            return fragment
        }
    }
}
