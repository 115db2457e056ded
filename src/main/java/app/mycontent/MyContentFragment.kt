/*
 * Shows a recycler list of content items in one of two modes, MIXED or VOD, fixed by the fragment
 * arguments. A refresh clears the list and starts a load through the loader in lifecycleScope. A
 * successful result is handled in handleResult, which takes the items from MyContentManager, not
 * from the result object, and pushes them into the adapter. Signed-out users are then sent to
 * login; signed-in users get the empty state toggled. Login errors and unrelayed sticky
 * RelayRecord events also end in a login prompt or a refresh.
 */
package app.mycontent

import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope
import app.account.LoginFragment
import app.adapter.DataSource
import app.async.Result2
import app.home2.HomeAdapter
import app.list.BaseRecyclerFragment
import app.model.items.ContentItem
import app.receivers.EventNotifier
import app.relay.RelayRecord
import app.rows.AdapterBuilder
import app.rows.AdapterList
import app.session.Session
import app.util2.DisplayUtils
import app.util2.GridLayouts.ImageRatio
import org.greenrobot.eventbus.ThreadMode
import tv.perception.android.net.ApiResponse
import tv.perception.android.views.bottomNavigation.BottomNavigationManager
import tv.perception.clients.mobile.android.R
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class MyContentFragment : BaseRecyclerFragment<ContentItem>() {

    /**
     * Built at construction with this fragment and a new MyContentRequests; refresh starts its
     * loads in the fragment's lifecycleScope.
     */
    private val loader = MyContentViewModel(this, MyContentRequests())
    /**
     * The same list object is handed to the adapter via getItems and setItems, so it is always
     * cleared and refilled in place rather than replaced.
     */
    private var items: ArrayList<ContentItem> = arrayListOf()
    /**
     * Stays MIXED until onCreate reads the arguments; handleResult and getWidthMode both branch on
     * it.
     */
    private var contentType = ContentType.MIXED

    companion object {

        private const val CONTENT_TYPE = "content_type"

        val tag: String = MyContentFragment::class.java.name

        enum class ContentType {
            MIXED,
            VOD
        }

        fun newInstance(): MyContentFragment {
            return newInstance(ContentType.MIXED)
        }

        fun newInstance(contentType: ContentType): MyContentFragment {
            val arguments = Bundle().apply {
                // Stored in arguments so the type survives fragment recreation; read back in onCreate.
                putSerializable(CONTENT_TYPE, contentType)
            }
            return MyContentFragment().apply {
                setArguments(arguments)
            }
        }

        /**
         * Replaces whatever is in content_frame with a VOD instance and adds the transaction to
         * the back stack, so back returns to the previous screen with the same fade animations.
         */
        fun showVod(fragmentManager: FragmentManager) {
            val fragment = newInstance(ContentType.VOD)
            fragmentManager.beginTransaction()
                    .setCustomAnimations(R.anim.fade_in, R.anim.fade_out, R.anim.fade_in, R.anim.fade_out)
                    .addToBackStack(null)
                    .replace(R.id.content_frame, fragment)
                    .commit()
        }

        /**
         * Lives in the companion, so the click lambda passes the fragment in explicitly; opening
         * is left to AdapterBuilder.openItem, using content_frame as the container.
         */
        private fun onItemClick(
                fragment: MyContentFragment,
                position: Int,
                item: Any,
                view: View
        ) {
            AdapterBuilder.openItem(
                fragment.requireActivity(),
                fragment.requireActivity().supportFragmentManager,
                R.id.content_frame,
                item,
                view
            )
        }
    }

    private fun showLoginPrompt() {
        val message = getString(R.string.LoginSubtitleMyContent)
        showEmptyState(message, R.drawable.ic_login_my_content)
        val bundle = Bundle().apply {
            // Same action value that handleResult puts on the LoginFragment it opens.
            putInt("action", 204)
        }
        LoginFragment.startLoginActivity(requireActivity(), bundle)
    }

    override fun refresh() {
        // A refresh during a running load is a no-op, so loads never overlap.
        if (isLoading()) return
        items.clear()
        // The adapter is cleared as well, so old rows vanish before the new result arrives.
        getSelectableAdapter()?.clearItems()
        loader.loadCategoriesInScope(lifecycleScope)
    }

    override fun createAdapter(): AdapterList<ContentItem> {
        // getItems returns the ArrayList field, so the cast succeeds and the adapter shares the
        // fragment's list; the empty fallback applies only if that changes.
        return HomeAdapter((getItems() as? ArrayList<ContentItem>) ?: ArrayList(), buildAdapterManager(), getWidthMode())
    }

    fun buildAdapterManager(): DataSource<List<ContentItem>> {
        return AdapterBuilder.buildAdapterManager(AdapterBuilder.DelegateType.HOME) { position, item, view ->
            onItemClick(this, position, item, view)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val bundle = arguments
        // API 33+ uses the typed getSerializable, older versions cast; missing arguments or a
        // wrong type fall back to MIXED.
        contentType = ((bundle?.let {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                it.getSerializable(CONTENT_TYPE, ContentType::class.java)
            else
                it.getSerializable(CONTENT_TYPE) as? ContentType
        }) as? ContentType) ?: ContentType.MIXED
    }

    override fun handleResult(result: Result2.Success<out ApiResponse>) {
        val listItems: List<ContentItem> = if (contentType == ContentType.VOD) {
            MyContentManager.vodContents.filterNotNull()
        } else {
            MyContentManager.getMixedContent()
        }
        items.clear()
        items.addAll(listItems)
        getSelectableAdapter()?.setItems(items)
        // Items are set even when signed out; this branch opens login and leaves the empty state
        // as it is.
        if (!Session.isLoggedIn()) {
            val loginFragment = LoginFragment.newInstance().apply {
                val bundle = Bundle().apply {
                    putInt("action", 204)
                }
                arguments = bundle
            }
            BottomNavigationManager.openFragmentReusingTag(requireActivity(), loginFragment)
        } else {
            // Example: signed in with zero items shows the EmptyMyContent message; one or more
            // items hides it.
            if (listItems.isEmpty()) {
                val message = getString(R.string.EmptyMyContent)
                showEmptyState(message, R.drawable.ic_login_my_content)
            } else {
                hideEmptyState()
            }
        }
    }

    override fun onError(result: Result2.Error<out ApiResponse>) {
        // With no context the login prompt is skipped, but super.onError runs in every case.
        getContext()?.let {
            if (DisplayUtils.isLoginError(result.data.errorType)) {
                showLoginPrompt()
            }
        }
        super.onError(result)
    }

    /**
     * Being sticky, a record posted before registration is still delivered, on the main thread.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    override fun onNotifyEvent(record: RelayRecord?) {
        record?.let {
            /**
             * Only unrelayed records act: the sticky copy is removed so it is not delivered again,
             * the record is relayed, then the list reloads.
             */
            if (!record.isRelayed) {
                EventBus.getDefault().removeStickyEvent(RelayRecord::class.java)
                EventNotifier.relayEvent(record)
                refresh()
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The items field outlives the view while the fragment instance is kept, so a returning
        // view reuses the loaded list instead of reloading.
        if (items.isEmpty()) {
            refresh()
        }
    }

    override fun getItems(): List<ContentItem> {
        return items
    }

    override fun getWidthMode(): ImageRatio {
        return if (contentType == ContentType.VOD) ImageRatio.NARROW else ImageRatio.WIDE
    }

    /**
     * Built from a localized string, so the key differs between app languages.
     */
    override fun getCacheKey(): String {
        return getString(R.string.MyContent)
    }

    override fun getScreenName(): String {
        return getString(R.string.GaMyContent)
    }
}
