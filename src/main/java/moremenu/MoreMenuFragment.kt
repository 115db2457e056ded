/*
 * Shows a list of extra navigation tabs under a header image and logo that scroll away with the
 * list. After the view is created, and again on each onCommand call, setupMenu reads the tab keys
 * from the host HomeActivity's bottom navigation, wraps them, and installs a fresh adapter and
 * scroll listener. Scroll and layout changes both call updateHeaderTranslation, which needs the
 * view binding, so it is only valid between onCreateView and onDestroyView. Tapping a row
 * navigates the bottom navigation to that tab.
 */
package moremenu

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapter.DataSource
import app.model.items.ContentItem
import app.home.BaseFragment
import app.rows.AdapterList
import app.ui.binding.MenuFragmentBinding
import app.util2.DeviceUtils
import tv.perception.android.App
import app.home.HomeActivity
import tv.perception.clients.mobile.android.R

class MoreMenuFragment : BaseFragment() {
    /**
     * Set in onCreateView and cleared in onDestroyView; mBinding throws if read outside that
     * window.
     */
    private var binding: MenuFragmentBinding? = null
    private val mBinding: MenuFragmentBinding
        get() = binding!!

    private lateinit var recyclerView: RecyclerView

    private var scrollListener: RecyclerView.OnScrollListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        imageVisible = true
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View {

        binding = MenuFragmentBinding.inflate(inflater, container, false)
        val root = mBinding.root
        recyclerView = mBinding.recyclerView
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.addOnLayoutChangeListener(this)

        val headerImage = root.findViewById<View>(R.id.imageHeader)
        // The top padding places the first row below the header: 180 dp when the header view is an
        // ImageView, otherwise 140 dp.
        val paddingTop = DeviceUtils.dpToPx(requireContext(), if (headerImage is ImageView) 180f else 140f)
        recyclerView.setPadding(recyclerView.paddingLeft, paddingTop.toInt(),
            recyclerView.paddingRight, recyclerView.paddingBottom)

        return root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun isToolbarVisible(): Boolean {
        return false
    }

    override fun isRootScreen(): Boolean {
        return true
    }

    override fun onCommand(command: Int, bundle: Bundle?) {
        setupMenu()
    }

    override fun onResume() {
        super.onResume()

        App.trackScreenName(getString(R.string.GaMoreMenu))
    }

    override fun onLayoutChange(
        view: View,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int,
        oldLeft: Int,
        oldTop: Int,
        oldRight: Int,
        oldBottom: Int
    ) {
        super.onLayoutChange(view, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom)
        updateHeaderTranslation()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupMenu()
    }

    private fun setupMenu() {
        // Requires the fragment to be hosted by a HomeActivity; the rows follow the key order of
        // moreElements.
        val menuMap = (activity as HomeActivity).bottomNavigation.moreElements
        val menuItems = menuMap.keys
        val items = mutableListOf<MoreMenuItemWrapper>()
        for (menuItem in menuItems) {
            items.add(MoreMenuItemWrapper(menuItem))
        }

        val dataSource = DataSource<List<ContentItem>>()
        // The listener receives the holder's item, which is a MoreMenuItemWrapper.
        dataSource.addDelegate(MoreMenuAdapter { _, item, _ -> openMenuItem(item as MoreMenuItemWrapper) })

        val list = AdapterList(items, dataSource)
        list.setItems(items)
        recyclerView.adapter = list
        // setupMenu runs on every command, so the old listener is removed first to keep a single
        // listener firing per scroll.
        scrollListener?.let { recyclerView.removeOnScrollListener(it) }
        val listener = object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                this@MoreMenuFragment.updateHeaderTranslation()
            }
        }
        scrollListener = listener
        recyclerView.addOnScrollListener(listener)
    }

    private fun openMenuItem(item: MoreMenuItemWrapper) {
        (activity as HomeActivity).bottomNavigation.navigateToMenuItemWithReuse(item.value, null, false)
    }

    // Moves the header and logo up together with the scrolled list.
    private fun updateHeaderTranslation() {
        // For example, after the list is scrolled 60 px down, both the header and the logo get
        // translationY -60.
        val translation = -recyclerView.computeVerticalScrollOffset().toFloat()
        // The header is looked up through the fragment's view, so a missing header is skipped,
        // while the logo is required.
        view?.findViewById<View>(R.id.imageHeader)?.translationY = translation
        mBinding.imageLogo.translationY = translation
    }

    companion object {
        /**
         * The tag is the fully qualified class name.
         */
        val tag: String = MoreMenuFragment::class.java.name

        fun newInstance(): MoreMenuFragment = MoreMenuFragment()
    }
}
