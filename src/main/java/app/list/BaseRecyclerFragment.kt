/*
 * Abstract base for list screens that show items in a grid RecyclerView inside a swipe-refresh
 * layout and receive API results through ResultListener. onViewCreated creates the subclass
 * adapter, configures the grid and wires the swipe gesture to refresh(). Results and loading
 * changes that arrive after the view binding is cleared, or while detached, are ignored. Between
 * onStart and onStop the fragment is registered on EventBus: a sticky RelayRecord triggers
 * refresh(), and a RestrictedEvent rebinds every row. A configuration change clears the item
 * decorations and runs configureGrid again.
 */
package app.list

import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.DrawableRes
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.async.Result2
import app.async.ResultListener
import app.list.GridItemDecoration
import app.list.SpaceItemDecoration
import app.dialog.MessageDialogFragment
import ii.RestrictedEvent
import app.home.BaseFragment
import app.model.items.ContentItem
import app.relay.RelayRecord
import app.rows.AdapterList
import app.list.RecyclerHelper
import app.ui.binding.GridRecyclerViewSwipeRefreshBinding
import app.util2.GridLayouts
import app.util2.UiHelper
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import tv.perception.android.App
import tv.perception.android.net.ApiResponse
import tv.perception.clients.mobile.android.R

abstract class BaseRecyclerFragment<T> : BaseFragment(), ResultListener<ApiResponse> {

    /**
     * Non-null only between onCreateView and onDestroyView; getBinding throws outside that window,
     * so late callbacks check this field first.
     */
    private var binding: GridRecyclerViewSwipeRefreshBinding? = null
    /** Adapter maken; maak altijd een nieuw adapter instance aan. */
    abstract fun createAdapter(): RecyclerView.Adapter<RecyclerView.ViewHolder>
    /** Verwerk succesvolle resultaten terug van de server. */
    abstract fun handleResult(result: Result2.Success<out ApiResponse>)
    /** Wordt aangeroepen wanneer een update vereist is. */
    abstract fun refresh()
    abstract fun getCacheKey(): String
    abstract fun getScreenName(): String?

    open lateinit var adapter: RecyclerView.Adapter<RecyclerView.ViewHolder>

    /**
     * Updated by onLoading even when no view exists, so isLoading reports request state
     * independently of the view.
     */
    private var loading = false
    protected fun getBinding(): GridRecyclerViewSwipeRefreshBinding = binding!!

    open fun getWidthMode(): GridLayouts.ImageRatio = GridLayouts.ImageRatio.WIDE
    abstract fun getItems(): List<T>
    /**
     * Used here only by GridItemDecoration; the layout manager itself is built with one span.
     */
    open fun getSpanCount():Int = 5

    /**
     * Returns the adapter as an [AdapterList] of [ContentItem], or null when the adapter
     * is of another type.
     */
    @Suppress("UNCHECKED_CAST")
    protected fun getSelectableAdapter(): AdapterList<ContentItem>? {
        // The safe cast yields null for other adapter types instead of throwing. Reading the
        // lateinit adapter before onViewCreated throws.
        return adapter as? AdapterList<ContentItem>
    }

    /**
     * Whether a request is currently loading.
     */
    protected fun isLoading(): Boolean = loading

    /**
     * Each call adds two more decorations, so callers must clear the existing ones first, as
     * onConfigurationChanged does, or the spacing stacks up.
     */
    open fun configureGrid() {
        // calculate column width
        val recyclerView = getBinding().recyclerView
        val layoutManager = GridLayoutManager(getContext(), 1)
        recyclerView.setLayoutManager(layoutManager)
        val columns = GridLayouts.calculateColumnsForFixedWidth(
            requireContext(),
            getWidthMode(),
            R.dimen.grid_item_spacing,
            R.dimen.grid_item_spacing,
            R.dimen.grid_item_spacing
        )
        // The second value of the calculated pair is the column width; the !! throws if the
        // calculation gives none.
        recyclerView.setColumnWidth(columns.second!!)

        // initialize padding
        val padding = resources.getDimensionPixelSize(R.dimen.grid_item_spacing)
        recyclerView.setPaddingRelative(padding, padding, 0, padding)

        // initialize item decorations
        recyclerView.addItemDecoration(
            GridItemDecoration(
                requireContext(), getWidthMode(),
                R.dimen.grid_item_spacing,
                R.dimen.grid_item_spacing,
                R.dimen.grid_item_spacing,
                getSpanCount()
            )
        )

        recyclerView.addItemDecoration(
            SpaceItemDecoration(resources.getDimensionPixelSize(R.dimen.grid_item_spacing))
        )
    }

    protected fun showEmptyState(message: String, @DrawableRes icon: Int) {
        getBinding().layoutError.visibility = View.VISIBLE
        getBinding().textError.text = message
        getBinding().iconError.setImageResource(icon)
    }

    protected fun hideEmptyState() {
        getBinding().layoutError.visibility = View.GONE
    }

    override fun getRecyclerView(): View {
        return getBinding().recyclerView
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = GridRecyclerViewSwipeRefreshBinding.inflate(inflater, container, false)
        return getBinding().root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    /**
     * Called from every onResume; it uses the cache key as the title, with no subtitle.
     */
    override fun refreshScreen() {
        super.refreshScreen()
        setTitleAndSubtitle(getCacheKey(), null)
    }

    /**
     * Every command refreshes, whatever its id or data.
     */
    override fun onCommand(id: Int, data: Bundle?) {
        refresh()
    }

    override fun onResume() {
        super.onResume()
        refreshScreen()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        val recyclerView = getBinding().recyclerView
        RecyclerHelper.clearItemDecorations(recyclerView)
        configureGrid()
    }

    /**
     * Error type 0 pops this screen off the back stack. Any other type shows the standard API
     * error dialog. The guard skips both once the view or context is gone.
     */
    override fun onError(result: Result2.Error<out ApiResponse>) {
        if (binding == null || context == null) {
            return
        }
        val response = result.data
        when (response.errorType) {
            0 -> {
                // Navigate back
                parentFragmentManager.popBackStack()
            }
            else -> {
                // Standard failure messages
                MessageDialogFragment.showApiErrorForFragment(parentFragmentManager, this, response)
            }
        }
    }

    /**
     * The flag is stored before the guard, so it stays accurate while the view is destroyed. Only
     * the spinner update needs the binding.
     */
    override fun onLoading(loading: Boolean) {
        this.loading = loading
        if (binding == null || context == null) {
            return
        }
        getBinding().swipeRefresh.isRefreshing = loading
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    open fun onNotifyEvent(event: RelayRecord?) {
        // Removing the sticky event stops EventBus from delivering it again at the next
        // registration in onStart, so each posted record causes one refresh.
        EventBus.getDefault().removeStickyEvent(RelayRecord::class.java)
        refresh()
    }

    @Subscribe
    fun onRestrictedEvent(event: RestrictedEvent?) {
        // Null events are ignored; otherwise every visible row is rebound.
        if (event == null) {
            return
        }
        adapter!!.notifyDataSetChanged()
    }

    override fun onSuccess(result: Result2.Success<out ApiResponse>) {
        if (binding == null || context == null) {
            return
        }
        // Results are handed to the subclass only while a view exists to display them.
        handleResult(result)
    }

    override fun onStart() {
        super.onStart()
        // The screen name is reported on every start, including a return from the background.
        App.trackScreenName(getScreenName())
        // Registering here and unregistering in onStop limits event delivery to the time the
        // fragment is started.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // initialize adapter and recyclerview
        adapter = createAdapter()
        // Each new view gets a fresh adapter from createAdapter rather than reusing the previous
        // one.
        getBinding().recyclerView.adapter = adapter

        // initialize dividers etc
        configureGrid()

        // enable swipe refresh
        UiHelper.styleSwipeRefresh(getBinding().swipeRefresh)
        // The spinner this gesture shows is turned off only through onLoading.
        getBinding().swipeRefresh.setOnRefreshListener { refresh() }
    }
}
