/*
 * Shows the PVR portal, a vertical list of sections built by PvrSectionsAdapter, over a child
 * container (pvr_content_frame) where schedule, album and recording list fragments are pushed.
 * onViewCreated, swipe refresh, onCommand and relay events all call loadPortal, which asks the
 * presenter to load. The presenter gets this fragment as its listener, and onLoading, onSuccess
 * and onError update the view. EventBus and the presenter run only between onStart and onStop. The
 * floating button is borrowed from HomeActivity and rewired on every resume. An album passed in
 * the arguments as EXTRA_PVR_ALBUM opens its recording list.
 */
package app.pvr.sections

import android.app.Activity
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.floatingactionbutton.FloatingActionButton
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import tv.perception.android.App
import tv.perception.android.model.PvrAlbum
import tv.perception.android.model.PvrRecording
import tv.perception.android.model.PvrSchedule
import tv.perception.android.net.ApiResponse
import tv.perception.android.net.PvrAlbumsResponse
import tv.perception.clients.mobile.android.Harrow
import tv.perception.clients.mobile.android.R
import app.account.LoginFragment
import app.async.Result2
import app.async.ResultListener
import app.bottomnav.BoolSource
import app.dialog.MessageDialogFragment
import app.home.BaseFragment
import app.home.HomeActivity
import app.model.items.ContentItem
import app.model3.HomeSection
import app.model3.NavigationTab
import app.relay.RelayRecord
import ii.RestrictedEvent
import app.session.Session
import app.session.UserSession
import app.ui.binding.PvrPortalBinding
import app.util2.DisplayUtils
import app.util2.UiHelper
import java.io.Serializable
import pvr.PvrScheduleFragment
import pvr.ui.PvrAlbumListFragment
import pvr.ui.PvrRecordingListFragment
import pvr.ui.PvrScheduleListFragment

class PvrPortalFragment : BaseFragment(), ResultListener<ApiResponse>, BoolSource, FragmentManager.OnBackStackChangedListener,
                          PvrSectionsAdapter.OnSeeAllClickListener {

    /**
     * Non-null only between onCreateView and onDestroyView. Callbacks check it before touching
     * views.
     */
    private var binding: PvrPortalBinding? = null

    private lateinit var pvrPortalRecyclerView        : RecyclerView
    private lateinit var floatingActionButton         : FloatingActionButton
    private lateinit var pvrPortalRecyclerLayoutManager: LinearLayoutManager
    private lateinit var adapter                       : PvrSectionsAdapter
    /**
     * Built when the fragment is constructed, with this fragment as listener and the fragment's
     * lifecycleScope.
     */
    private val         presenter                      = ContentPresenter(this,
                                                                          PvrDataSource(), lifecycleScope)
    /**
     * Read from the arguments in onViewCreated and used once by the next onSuccess, which then
     * clears it.
     */
    private var pendingAlbum: PvrAlbum? = null

    companion object {

        private val LOG_TAG = PvrPortalFragment::class.java.name

        val fragmentTag: String
            get() = LOG_TAG

        fun newPortalFragment(): PvrPortalFragment {
            return PvrPortalFragment()
        }

        /**
         * Launches the Harrow activity with the portal flag and the album as extras.
         */
        private fun startPvrActivity(activity: FragmentActivity, album: PvrAlbum) {
            val intent = createPvrIntent(activity, album)
            val extras = intent.getExtras() ?: Bundle()
            extras.putSerializable("EXTRA_PVR_ALBUM", album)
            intent.putExtras(extras)
            activity.startActivity(intent)
        }

        private fun createPvrIntent(activity: FragmentActivity, album: PvrAlbum): Intent {
            val intent: Intent = Intent(activity, Harrow::class.java)

            val bundle: Bundle = Bundle()
            bundle.putBoolean("EXTRA_OPEN_PVR_PORTAL", true)
            bundle.putSerializable("EXTRA_PVR_ALBUM", album)

            intent.putExtras(bundle)
            // REORDER_TO_FRONT brings an existing Harrow instance forward instead of stacking a
            // new one.
            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)

            return intent
        }

        private fun showAlbumFragment(fragmentManager: FragmentManager, album: PvrAlbum) {
            // A null name with POP_BACK_STACK_INCLUSIVE pops the whole child back stack, so the
            // album list opens from the portal root.
            fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)

            // Also removes schedule and recording fragments left outside the back stack. commitNow
            // finishes each removal before the new list is shown.
            for (fragment in fragmentManager.fragments) {
                if (fragment !is PvrScheduleFragment && fragment !is PvrRecordingListFragment &&
                        fragment !is PvrScheduleListFragment)
                    continue
                fragmentManager.beginTransaction().remove(fragment).commitNow()
            }

            PvrRecordingListFragment.show(fragmentManager, R.id.pvr_content_frame, album)
        }

        /**
         * If the activity's content frame already holds a portal, the album opens inside it.
         * Otherwise a new activity is started. A null activity does nothing.
         */
        fun openAlbum(activity: FragmentActivity?, album: PvrAlbum) {
            if (activity != null) {
                val pvrFragment: Fragment? = activity.supportFragmentManager.findFragmentById(R.id.content_frame)
                if (pvrFragment is PvrPortalFragment)
                    showAlbumFragment(pvrFragment.childFragmentManager, album)
                else
                    startPvrActivity(activity, album)
            }
        }
    }

    /**
     * Throws if called before onCreateView or after onDestroyView.
     */
    private fun getBinding(): PvrPortalBinding {
        return binding!!
    }

    /**
     * Returns the visible child's list when a BaseFragment is in pvr_content_frame, so the host
     * acts on what the user sees. Otherwise it returns the portal's own list.
     */
    override fun getRecyclerView(): View? {
        val fragment   : Fragment? = childFragmentManager.findFragmentById(R.id.pvr_content_frame)
        val baseFragment: BaseFragment? = fragment as? BaseFragment

        return if (baseFragment != null) baseFragment.getRecyclerView() else pvrPortalRecyclerView
    }

    override fun isScrollable(): Boolean {
        return true
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = PvrPortalBinding.inflate(inflater, container, false)
        return getBinding().getRoot()
    }

    /**
     * The portal counts as a root screen only when HomeActivity hosts it and its bottom navigation
     * has the PVR tab.
     */
    override fun isRootScreen(): Boolean {
        val homeActivity: app.home.HomeActivity? = hostActivity as? app.home.HomeActivity?

        return homeActivity != null && (homeActivity.bottomNavigation?.containsMenuItem(NavigationTab.PVR) == true)
    }

    /**
     * The child fragment handles back first. The base behaviour runs only when there is no
     * BaseFragment child.
     */
    override fun onBackPressed(): Boolean {
        val fragment           : Fragment?         = childFragmentManager.findFragmentById(R.id.pvr_content_frame)
        val baseFragment: BaseFragment? = fragment as? BaseFragment?

        return if (baseFragment != null) baseFragment.onBackPressed()
        else super.onBackPressed()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Pairs with the listener added in onViewCreated.
        childFragmentManager.removeOnBackStackChangedListener(this)
        binding = null
    }

    override fun refreshScreen() {
        super.refreshScreen()
        setTitleResources(R.string.Pvr, 0)
        presenter.refresh()
    }

    /**
     * Section ids route as follows. "schedules" opens the schedule list and "other_albums" the
     * album list, each filtered to its item type. Any other id is taken as an own album's id,
     * matching the keys onSuccess uses.
     */
    override fun onSeeAllClicked(sectionId: String, items: ArrayList<ContentItem>) {
        if (sectionId == "schedules")
            PvrScheduleListFragment.show(childFragmentManager, R.id.pvr_content_frame, ArrayList(items.filterIsInstance<PvrSchedule>()))
        else if (sectionId == "other_albums")
            PvrAlbumListFragment.show(childFragmentManager, R.id.pvr_content_frame, ArrayList(items.filterIsInstance<PvrAlbum>()))
        else {
            val album = UserSession.findAlbum(sectionId)
            // An id with no album in UserSession is ignored.
            if (album != null)
                PvrRecordingListFragment.show(childFragmentManager, R.id.pvr_content_frame, album)
        }
    }

    override fun onPause() {
        super.onPause()
        // The button belongs to the activity, so it is hidden and unhooked here. onResume restores
        // it.
        floatingActionButton.setVisibility(View.GONE)
        floatingActionButton.setOnClickListener(null)
    }

    override fun onCommand(command: Int, bundle: Bundle?) {
        loadPortal()
    }

    override fun onResume() {
        super.onResume()
        refreshScreen()
        updateFloatingButtonVisibility()
        floatingActionButton.setOnClickListener { _ -> openPvrContent() }

        // The argument album opens once. Removing it from the bundle stops later resumes from
        // reopening it.
        val bundle: Bundle? = arguments
        if (bundle != null) {
            val serializable: Serializable? = bundle.getSerializable("EXTRA_PVR_ALBUM")
            val album: PvrAlbum? = serializable as? PvrAlbum
            if (album != null)
                showAlbumFragment(childFragmentManager, album)
            bundle.remove("EXTRA_PVR_ALBUM")
        }
    }

    /**
     * An empty stack means the portal list is on top again, so the title and navigation icon are
     * reset.
     */
    override fun onBackStackChanged() {
        val backStackEntryCount: Int = childFragmentManager.backStackEntryCount
        if (backStackEntryCount == 0) {
            setTitleAndSubtitle(getString(R.string.Pvr), null)
            updateNavigationIcon()
        }
        updateFloatingButtonVisibility()
        val homeActivity: app.home.HomeActivity? = activity as? app.home.HomeActivity
        if (homeActivity != null) {
            val appBarLayout: AppBarLayout? = homeActivity.getAppBarLayout()
            // Re-expands the app bar without animation after every stack change.
            appBarLayout?.setExpanded(true, false)
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        val rootView: View? = view
        if (rootView != null) {
            // Re-attach the adapter after the new layout pass, keeping the scroll position
            val listener: View.OnLayoutChangeListener = object : View.OnLayoutChangeListener {
                override fun onLayoutChange(v: View?, left: Int, top: Int, right: Int, bottom: Int,
                                            oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
                    val currentView: View? = this@PvrPortalFragment.view
                    currentView?.removeOnLayoutChangeListener(this)
                    val state        : Parcelable? = pvrPortalRecyclerLayoutManager.onSaveInstanceState()
                    pvrPortalRecyclerView.setAdapter(adapter)
                    pvrPortalRecyclerLayoutManager.onRestoreInstanceState(state)
                }
            }
            rootView.addOnLayoutChangeListener(listener)
        }
    }

    /**
     * Sticky subscribers receive the latest RelayRecord as soon as they register.
     */
    override fun onStart() {
        super.onStart()
        App.trackScreenName(getString(R.string.GaPvrPortal))
        EventBus.getDefault().register(this)
        presenter.start()
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
        presenter.stop()
    }

    /**
     * Login errors show a message and start the login activity. Error type 28 shows the no-quota
     * message. Any other error hides the message and opens an API error dialog, but only while the
     * fragment is added.
     */
    override fun onError(result: Result2.Error<out ApiResponse>) {
        if (binding != null && context != null) {
            if (DisplayUtils.isLoginError(result.data.errorType)) {
                val message: String = getString(R.string.LoginSubtitlePvr)
                showMessage(message, null, null)
                val bundle: Bundle = Bundle()
                bundle.putInt("action", 203)
                LoginFragment.startLoginActivity(requireActivity(), bundle)
            } else if (result.data.errorType == 28) {
                val message: String = getString(R.string.NoQuotaRented)
                showMessage(message, null, null)
            } else {
                hideMessage()
                if (isAdded())
                    MessageDialogFragment.showApiErrorForFragment(getParentFragmentManager(), this, result.data)
            }
        }
    }

    override fun onLoading(loading: Boolean) {
        if (binding != null && context != null)
            getBinding().swipeRefresh.setRefreshing(loading)
    }

    /**
     * Rebuilds every section from scratch. With a space total that is null or 0, only the no-quota
     * message shows. Otherwise sections are added in the order quota (empty list), schedules, own
     * albums and other albums.
     */
    override fun onSuccess(result: Result2.Success<out ApiResponse>) {
        if (binding != null && context != null) {
            adapter.clearSections()
            if (Session.getSpaceTotal() == null || Session.getSpaceTotal() == 0L) {
                val message: String = getString(R.string.NoQuotaRented)
                showMessage(message, null, null)
            } else {
                adapter.updateSection("quota", ArrayList<ContentItem>())
                val response           : PvrAlbumsResponse = result.data as PvrAlbumsResponse
                // Schedules come from UserSession, not from this response. A null list counts as
                // empty.
                val schedules          : ArrayList<ContentItem>  = ArrayList(UserSession.getSchedules() ?: ArrayList())
                if (!schedules.isEmpty())
                    adapter.updateSection("schedules", schedules)
                val albums       : List<PvrAlbum> = response.getAlbums()
                val myAlbums           : ArrayList<PvrAlbum>     = ArrayList()
                val otherAlbums        : ArrayList<ContentItem>  = ArrayList()
                // Sums getTotalRecordings over own albums only. For example, own albums with 0 and
                // 3 recordings give 3, which avoids the empty state.
                var numRecordings                     = 0
                for (album in albums) {
                    val ownerGuid     : String  = album.getOwnerProfileGuid()
                    val profileGuid: String    = UserSession.getProfileGuid().toString()

                    // Own albums, the RECENT one among them, get a row each. Albums from
                    // other owners are kept whatever their type.
                    if (ownerGuid == profileGuid) {
                        myAlbums.add(album)
                        numRecordings += album.getTotalRecordings()
                    } else if (ownerGuid != profileGuid)
                        otherAlbums.add(album)
                }

                // The empty state needs no schedules, zero own recordings and no other albums. Its
                // button opens the new-schedule screen.
                if (schedules.isEmpty() && numRecordings == 0 && otherAlbums.isEmpty()) {
                    val message: String = getString(R.string.NoRecordingsYet)
                    val selectedListener: View.OnClickListener = object : View.OnClickListener {
                        override fun onClick(v: View) {
                            openPvrContent()
                        }
                    }
                    showMessage(message, getString(R.string.NewSchedule), selectedListener)
                } else {
                    hideMessage()

                    // Own albums whose recording list is null or empty get no row, even if their
                    // total counted above.
                    for (album in myAlbums) {
                        val recordings: List<PvrRecording> = album.getRecordings() ?: ArrayList()
                        if (!recordings.isEmpty()) {
                            adapter.updateSection(album.getId(), ArrayList<ContentItem>(recordings))
                        }
                    }

                    if (!otherAlbums.isEmpty())
                        adapter.updateSection("other_albums", otherAlbums)
                }
            }

            // If a recording list for a different album is showing, it is replaced with the
            // pending one. If no recording list is showing, nothing opens here.
            val album = pendingAlbum
            if (album != null) {
                val fragment  : Fragment? = childFragmentManager.findFragmentById(R.id.pvr_content_frame)
                if (fragment is PvrRecordingListFragment) {
                    val bundle : Bundle? = fragment.arguments
                    if (bundle != null) {
                        val extra: Serializable? = bundle.getSerializable("extra_album")
                        if (extra is PvrAlbum && extra.getId() != album.getId())
                            PvrRecordingListFragment.show(childFragmentManager, R.id.pvr_content_frame, album)
                    }
                }
            }

            // Cleared whether or not it was used. An error result leaves it set.
            pendingAlbum = null
        }
    }

    /**
     * Acts only at the portal root when the list is scrolled, meaning the first child's top is not
     * 0. It then scrolls to the top, expands the app bar and returns true to consume the reselect.
     */
    override fun onTabReselected(): Boolean {
        if (childFragmentManager.backStackEntryCount == 0) {
            val firstChild: View? = pvrPortalRecyclerView.getChildAt(0)
            if (firstChild != null && firstChild.getTop() != 0) {
                pvrPortalRecyclerView.smoothScrollToPosition(0)
                val activity   : Activity? = hostActivity
                val homeActivity: HomeActivity? = activity as HomeActivity?
                homeActivity!!.getAppBarLayout()?.setExpanded(true, true)
                return true
            }
        }
        return false
    }

    /**
     * Only RECENT_RECORDINGS records trigger a reload. The sticky event is removed only when no
     * child fragment is showing.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onNotifyEvent(record: RelayRecord?) {
        if (record?.type == HomeSection.RECENT_RECORDINGS.toString()) {
            val fragment: Fragment? = childFragmentManager.findFragmentById(R.id.pvr_content_frame)
            if (fragment == null)
                EventBus.getDefault().removeStickyEvent(RelayRecord::class.java)
            loadPortal()
        }
    }

    @Subscribe
    fun onRestrictedEvent(event: RestrictedEvent?) {
        // Redraws every row. The binding check skips events after the view is destroyed.
        if (event != null && binding != null)
            adapter.notifyItemRangeChanged(0, adapter.itemCount)
    }

    /**
     * Order matters here. The adapter and RecyclerView must be set up before loadPortal, because
     * the callbacks use them.
     */
    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        pendingAlbum = arguments?.getSerializable("EXTRA_PVR_ALBUM") as? PvrAlbum

        // The host must be a HomeActivity, or the !! throws.
        val homeActivity: HomeActivity? = activity as HomeActivity?
        floatingActionButton = homeActivity!!.getFloatingActionButton()

        childFragmentManager.addOnBackStackChangedListener(this)

        UiHelper.styleSwipeRefresh(getBinding().swipeRefresh)
        getBinding().swipeRefresh.setOnRefreshListener { this@PvrPortalFragment.loadPortal() }

        adapter = PvrSectionsAdapter(requireActivity(), childFragmentManager, LinkedHashMap<String, ArrayList<ContentItem>>(),
                                     this)

        pvrPortalRecyclerView      = view.findViewById<RecyclerView>(R.id.sectionsRecyclerView)!!
        pvrPortalRecyclerLayoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
        pvrPortalRecyclerView.setLayoutManager(pvrPortalRecyclerLayoutManager)
        pvrPortalRecyclerView.setNestedScrollingEnabled(true)
        // Keeps up to 4 off-screen section rows built, so scrolling back does not rebind them.
        pvrPortalRecyclerView.setItemViewCacheSize(4)
        pvrPortalRecyclerView.setAdapter(adapter)

        loadPortal()
    }

    /**
     * The action button is shown only when a listener is given, and it is raised above the error
     * layout.
     */
    private fun showMessage(message: String, buttonText: String?, selectedListener: View.OnClickListener?) {
        getBinding().layoutError.setVisibility(View.VISIBLE)
        getBinding().textError.setText(message)
        getBinding().buttonError.setText(buttonText)
        getBinding().buttonError.setOnClickListener(selectedListener)
        getBinding().buttonError.bringToFront()
        getBinding().buttonError.setVisibility(if (selectedListener == null) View.GONE else View.VISIBLE)
        updateFloatingButtonVisibility()
    }

    private fun hideMessage() {
        getBinding().layoutError.setVisibility(View.GONE)
        updateFloatingButtonVisibility()
    }

    private fun loadPortal() {
        presenter.load()
    }

    private fun openPvrContent() {
        PvrScheduleFragment.show(childFragmentManager, R.id.pvr_content_frame)
    }

    /**
     * Shown only with a positive space total, and only at the root or with the schedule list on
     * top. For example, a total of 500 with one stacked schedule list shows it, while one stacked
     * recording list hides it.
     */
    private fun updateFloatingButtonVisibility() {
        val hasSpaceTotal: Boolean = Session.getSpaceTotal() != null && Session.getSpaceTotal()!! > 0L
        val containsScheduleListFragment = childFragmentManager.findFragmentById(R.id.pvr_content_frame) is PvrScheduleListFragment
        val visible               : Boolean = hasSpaceTotal && (childFragmentManager.backStackEntryCount == 0 || containsScheduleListFragment)

        floatingActionButton.setVisibility(if (visible) View.VISIBLE else View.GONE)
    }
}
