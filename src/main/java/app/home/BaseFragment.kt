/*
 * A base DialogFragment that ties each screen to the host BaseActivity's shared toolbar and,
 * inside HomeActivity, to the collapsible app bar. It covers the title, navigation icon, logo
 * image and search bar. onAttach and onViewCreated register the fragment with the host, reset the
 * title, expand the app bar and strip the search bar. onCreate reads an optional Promotion from
 * the arguments. onStart and onResume reapply the navigation icon, the logo and a layout listener,
 * and onStop hides the logo. The layout listener decides whether the toolbar may collapse, using
 * the isScrollable and getRecyclerView hooks that subclasses override.
 */
package app.home

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.lifecycleScope as ownerLifecycleScope
import androidx.recyclerview.widget.RecyclerView
import app.account.LoginFragment
import app.account.ProfileSelectionFragment
import app.reporting.EventType
import app.util2.UiHelper
import kotlinx.coroutines.CoroutineScope
import tv.perception.android.App
import tv.perception.android.model.Promotion
import tv.perception.android.player.PlayerActivity
import tv.perception.clients.mobile.android.R

abstract class BaseFragment : androidx.fragment.app.DialogFragment(), View.OnLayoutChangeListener, CommandListener {

    /**
     * True from onStop until the next onStart; subclasses read it through isStopped() to skip UI
     * work while stopped.
     */
    private var stopped = false
    /**
     * Set in onAttach only when the attaching context implements LoadingListener; otherwise it
     * stays null.
     */
    private var promotionListener: LoadingListener? = null

    /**
     * Read by updateNavigationIcon: when true and the screen is not a root screen, the clear icon
     * replaces the back arrow.
     */
    @JvmField
    protected var showCloseIcon = false

    /**
     * Applied to the toolbar logo on every onResume, so subclasses set it before resuming.
     */
    @JvmField
    protected var imageVisible = false

    /**
     * Filled in onCreate from the "extra_promotion" argument; null when there are no arguments or
     * they hold no Promotion.
     */
    @JvmField
    protected var promotion: Promotion? = null

    /**
     * Null while detached or when hosted by another activity type; several methods then fall back
     * to the parent fragment's activity.
     */
    protected val hostActivity: BaseActivity?
        get() = activity as? BaseActivity

    val className: String
        get() = javaClass.name

    /**
     * The default is this fragment's own lifecycle scope (not the view's), reached through the
     * aliased import so the property does not call itself.
     */
    open val lifecycleScope: LifecycleCoroutineScope
        get() = ownerLifecycleScope

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Registering again once the view exists lets the host refresh the toolbar for this
        // fragment; onAttach only set the fragment.
        registerWithHost()
    }

    /**
     * Falls back to the parent fragment's activity when this fragment's own activity is not a
     * BaseActivity.
     */
    open fun registerWithHost() {
        if (hostActivity != null) {
            hostActivity?.setFragment(this)
            hostActivity?.refreshToolbar(true)
        } else if (parentFragment?.activity is BaseActivity) {
            (parentFragment?.activity as? BaseActivity)?.setFragment(this)
            (parentFragment?.activity as? BaseActivity)?.refreshToolbar(true)
        }
    }

    /**
     * Does nothing unless the activity is a HomeActivity.
     */
    protected fun setHomeScrollEnabled(enable: Boolean) {
        (activity as? HomeActivity)?.setToolbarCollapsible(enable)
    }

    open fun setNavigationVisible(visible: Boolean) {
        hostActivity?.applyBackNavigation(visible)
    }

    protected fun setToolbarElevated(visible: Boolean) {
        (activity as? HomeActivity)?.setToolbarElevation(visible)
    }

    /**
     * Null when the attaching context was not a LoadingListener.
     */
    protected fun getPromotionListener(): LoadingListener? {
        return promotionListener
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is LoadingListener) {
            promotionListener = context
        }
        // The fragment is registered here before its view exists; onViewCreated repeats it and
        // refreshes the toolbar.
        hostActivity?.setFragment(this)

        if (hostActivity is HomeActivity) {
            // Expanding without animation makes each newly attached screen start with the app bar
            // fully shown.
            val appBarLayout = (hostActivity as? HomeActivity)?.appBarLayout
            appBarLayout?.setExpanded(true, false)
        }

        // Login and profile selection screens keep the current title; every other screen starts
        // with the title and subtitle cleared.
        if (this !is LoginFragment && this !is ProfileSelectionFragment) {
            setTitleAndSubtitle(null, null)
        }
        val toolbar = getToolbar()
        if (toolbar != null) {
            // Only the first child with id layoutSearchBar is removed. The break is needed because
            // removeViewAt shifts later indices down.
            for (i in 0 until toolbar.childCount) {
                val toolbarChild = toolbar.getChildAt(i)
                if (toolbarChild != null && toolbarChild.id == R.id.layoutSearchBar) {
                    toolbar.removeViewAt(i)
                    break
                }
            }
        }
    }

    /**
     * A RecyclerView result gets the scroll-range check in onLayoutChange; any other view is
     * compared by height; null means no scrolling.
     */
    open fun getRecyclerView(): View? {
        return null
    }

    /**
     * Same host lookup as registerWithHost, but the fallback applies to any parent activity; the
     * safe cast yields null if it is not a BaseActivity.
     */
    open fun getToolbar(): Toolbar? {
        return if (hostActivity != null) {
            hostActivity?.toolbar
        } else if (parentFragment?.activity != null) {
            (parentFragment?.activity as? BaseActivity)?.toolbar
        } else {
            null
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val bundleArguments = arguments
        var promotionArg: Promotion? = null
        if (bundleArguments != null) {
            // API 33+ uses the typed lookup; older versions cast safely, so a value of another
            // type gives null instead of throwing.
            promotionArg = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                bundleArguments.getSerializable("extra_promotion", Promotion::class.java)
            } else {
                bundleArguments.getSerializable("extra_promotion") as? Promotion
            }
        }
        // The promotion is replaced on every onCreate, and trackPromotion receives promotionArg
        // even when it is null.
        promotion = promotionArg

        // track the opened promotion link
        App.trackPromotion(EventType.PROMOTION_LINK_OPEN, promotionArg)
    }

    /**
     * Resolves the host toolbar's logo with the same fallback as getToolbar.
     */
    open fun getImageView(): ImageView? {
        return if (hostActivity != null) {
            hostActivity?.toolbarLogo
        } else if (parentFragment?.activity != null) {
            (parentFragment?.activity as? BaseActivity)?.toolbarLogo
        } else {
            null
        }
    }

    protected open fun resetToolbar() {
        if (hostActivity != null) {
            hostActivity?.refreshToolbar(false)
        } else if (parentFragment?.activity != null) {
            (parentFragment?.activity as? BaseActivity)?.refreshToolbar(false)
        }
        // The icon is reapplied after the refresh so root, close and back states follow this
        // fragment's flags.
        updateNavigationIcon()
    }

    protected fun isStopped(): Boolean {
        return stopped
    }

    /**
     * When false, onLayoutChange disables collapsing, but only for the fragment in content_frame.
     */
    open fun isScrollable(): Boolean {
        return false
    }

    /**
     * @return True, if the toolbar is visible; otherwise, false.
     */
    open fun isToolbarVisible(): Boolean {
        return true
    }

    /**
     * @return True, if this fragment is a root screen; otherwise, false.
     */
    open fun isRootScreen(): Boolean {
        // When true, updateNavigationIcon removes the navigation icon, taking priority over
        // showCloseIcon.
        return false
    }

    /**
     * System back press.
     *
     * @return True if the fragment consumed it; otherwise, false.
     */
    open fun onBackPressed(): Boolean {
        return false
    }

    open fun onToolbarCreated(toolbar: Toolbar?) {
    }

    open fun onMenuItemSelected(menuItem: MenuItem): Boolean {
        return false
    }

    /**
     * Handle back button pressed.
     *
     * @return True if the back button was handled; otherwise, false.
     */
    open fun handleBackPressed(): Boolean {
        return false
    }

    open fun onCreateMenu(menu: Menu) {
    }

    /**
     * The default only raises the toolbar elevation, and only inside a HomeActivity.
     */
    open fun refreshScreen() {
        (activity as? HomeActivity)?.setToolbarElevation(true)
    }

    open fun setTitleResources(titleResId: Int, subtitleResId: Int) {
        hostActivity?.setTitleResources(titleResId, subtitleResId)
    }

    open fun setTitleAndSubtitle(title: CharSequence?, subtitle: CharSequence?) {
        // Does nothing without a BaseActivity host; unlike getToolbar, there is no parent-fragment
        // fallback.
        hostActivity?.setTitleAndSubtitle(title, subtitle)
    }

    protected fun requireHostActivity(): BaseActivity {
        // Throws if the fragment is not attached or the activity is not a BaseActivity.
        return requireActivity() as BaseActivity
    }

    open fun resetCloseIcon() {
        showCloseIcon = false
        hostActivity?.initToolbar()
    }

    open fun setCloseIconEnabled(enabled: Boolean) {
        // The flag is kept for later updateNavigationIcon calls as well as passed to the host now.
        showCloseIcon = enabled
        hostActivity?.configureToolbar(enabled)
    }

    open fun setImageVisible(visible: Boolean) {
        val imageView = getImageView()
        imageView?.visibility = if (visible) View.VISIBLE else View.GONE
        // Showing the logo clears the title and subtitle; hiding it leaves the title as it was.
        if (visible) {
            setTitleAndSubtitle(null, null)
        }
    }

    open fun updateNavigationIcon() {
        // Priority: a root screen has no icon, otherwise showCloseIcon picks the clear icon,
        // otherwise the back arrow.
        if (isRootScreen()) {
            getToolbar()?.navigationIcon = null
        } else if (showCloseIcon) {
            getToolbar()?.setNavigationIcon(R.drawable.ic_clear_white_24dp)
        } else {
            getToolbar()?.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp)
        }

        // context is null once detached, so navigation visibility is then left unchanged.
        val context = context ?: return
        if (context !is PlayerActivity) {
            // Navigation is hidden in the dark theme and shown otherwise.
            setNavigationVisible(!UiHelper.isDarkTheme(context))
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Paired with the registration in onResume, so the removed view stops calling back.
        view?.removeOnLayoutChangeListener(this)
    }

    override fun onResume() {
        super.onResume()
        // Registered on each resume so layout changes while visible recompute whether the toolbar
        // collapses.
        view?.addOnLayoutChangeListener(this)
        setImageVisible(imageVisible)
    }

    override fun onLayoutChange(
        v: View,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int,
        oldLeft: Int,
        oldTop: Int,
        oldRight: Int,
        oldBottom: Int,
    ) {
        // check if the activity is HomeActivity
        if (activity is HomeActivity) {
            if (isScrollable()) {
                val view = getView()
                // only decide once the fragment's view has been laid out
                if (view != null && view.height > 0) {
                    val recyclerView = getRecyclerView()
                    // A RecyclerView can scroll when its content exceeds the part not covered by
                    // the bottom navigation, taken without the toolbar's scroll range (a
                    // collapsible toolbar makes the list that much taller, so the answer would
                    // flip it back). Example: range 1800, height 2032, scroll range 112,
                    // navigation 168 gives 1800 > 1752, so scrolling is enabled.
                    val canScroll = if (recyclerView is RecyclerView) {
                        val activity = hostActivity as? HomeActivity
                        val bottomNavigationView =
                            activity?.bottomNavigation?.bottomNavigationView
                        // Without a bottom navigation view its height counts as 0.
                        val bottomNavigationHeight = bottomNavigationView?.height ?: 0
                        val rangeY = recyclerView.computeVerticalScrollRange()
                        val scrollRange = activity?.appBarLayout?.totalScrollRange ?: 0
                        rangeY > recyclerView.height - scrollRange - bottomNavigationHeight
                    } else {
                        (recyclerView?.height ?: -1) > view.height
                    }
                    // For a non-RecyclerView, scrolling requires that view to be taller than the
                    // fragment view; a null view gives -1, which is never taller.
                    setHomeScrollEnabled(canScroll)
                }
            } else if (this === activity?.supportFragmentManager?.findFragmentById(R.id.content_frame)) {
                // Only the fragment currently shown in content_frame disables collapsing, so other
                // attached fragments do not override it.
                setHomeScrollEnabled(false)
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // Cleared before updateNavigationIcon so subclass overrides called from it see the started
        // state.
        stopped = false
        updateNavigationIcon()
    }

    override fun onStop() {
        super.onStop()
        stopped = true
        // The logo belongs to the shared toolbar, so it is hidden on stop and restored from
        // imageVisible on resume.
        setImageVisible(false)
    }
}
