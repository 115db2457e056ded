/*
 * Shows the session's visible subscription packages in a vertical list with swipe-to-refresh.
 * onViewCreated builds the adapter over the shared items list, using two item delegates. onResume
 * refills that list from SessionConfig. A swipe or any command reloads packages through
 * PackageRepository on the Rx schedulers. After a reload, the list is again filled from
 * SessionConfig rather than from the emitted packages. Tapping a Package sends an event and opens
 * it through PackageHelper. The binding exists only between onCreateView and onDestroyView.
 */
package app.packages

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapter.DataSource
import app.home.BaseFragment
import app.model.items.ContentItem
import app.model.items.OnItemClickListener
import app.rows.AdapterList
import app.session.SessionConfig
import app.ui.binding.GridRecyclerViewSwipeRefreshBinding
import app.ui.packages.AdditionalPackagesDelegate
import app.ui.packages.PackageItemDelegate
import app.util2.RxUtils
import app.util2.UiHelper
import rx.Emitter
import rx.Observer
import tv.perception.android.App
import tv.perception.android.model.Package
import tv.perception.clients.mobile.android.R

class SubscriptionsFragment : BaseFragment(), OnItemClickListener {
    /**
     * Null outside the view lifecycle; onCompleted and onError use safe calls, so they skip the
     * view once it is gone.
     */
    private var binding: GridRecyclerViewSwipeRefreshBinding? = null
    /**
     * Assigned in onViewCreated, so onResume and a reload both depend on the view having been
     * created first.
     */
    private lateinit var adapter: AdapterList<ContentItem>
    private var items = ArrayList<ContentItem>()

    /**
     * Throws if read before onCreateView or after onDestroyView.
     */
    private val requireBinding
        get() = binding!!

    private fun loadSubscriptions() {
        PackageRepository().loadAllPackages(Emitter.BackpressureMode.BUFFER)
            .compose(RxUtils.observableSchedulers())
            .subscribe(object : Observer<List<Package>> {
                override fun onCompleted() {
                    binding?.swipeRefresh?.isRefreshing = false
                }

                override fun onNext(packages: List<Package>) {
                    // The emitted packages are ignored; the cast assumes SessionConfig hands back
                    // an ArrayList.
                    items = SessionConfig.getVisiblePackages() as ArrayList<ContentItem>
                    adapter.setItems(items)
                }

                override fun onError(e: Throwable) {
                    // Clearing and stopping the spinner happen only while the view still exists.
                    binding?.also {
                        items.clear()
                        adapter.refresh()
                        it.swipeRefresh.isRefreshing = false
                    }
                }
            })
    }

    companion object {
        private val TAG = SubscriptionsFragment::class.java.name

        fun newInstance(): SubscriptionsFragment {
            return SubscriptionsFragment()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = GridRecyclerViewSwipeRefreshBinding.inflate(inflater, container, false)
        return requireBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onItemClick(position: Int, selected: Any?, sharedView: View) {
        if (selected is Package) {
            App.sendEvent(R.string.GaSubscribePackage)
            PackageHelper.openPackage(
                requireActivity(), sharedView, selected, null, null,
                requireActivity().intent?.action
            )
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val dataSource = DataSource<ContentItem>()
        dataSource.addDelegate(PackageItemDelegate(this, false))
        dataSource.addDelegate(AdditionalPackagesDelegate(this))

        // The adapter starts with the current list; later loads replace it through setItems.
        adapter = AdapterList(items, dataSource)

        requireBinding.recyclerView.layoutManager =
            LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
        requireBinding.recyclerView.adapter = adapter

        UiHelper.styleSwipeRefresh(requireBinding.swipeRefresh)
        // The spinner started by the pull is turned off in onCompleted or onError.
        requireBinding.swipeRefresh.setOnRefreshListener { loadSubscriptions() }
    }

    override fun onResume() {
        super.onResume()
        setTitleResources(R.string.Subscriptions, 0)

        // Each resume shows the session's cached packages without starting a repository load.
        items = SessionConfig.getVisiblePackages() as ArrayList<ContentItem>
        adapter.setItems(items)
    }

    /**
     * Every command reloads, whatever its value or args.
     */
    override fun onCommand(command: Int, args: Bundle?) {
        loadSubscriptions()
    }
}
