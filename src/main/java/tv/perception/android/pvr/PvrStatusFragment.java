/*
 * Shows PVR status data as an expandable list inside a pull-to-refresh container, with the data
 * handed in as serialized group and child lists through fragment arguments. attachTo or
 * newInstance packs the lists. onCreateView binds the views and centers the list once its width is
 * known, and onActivityCreated builds the adapter, unpacks the lists and wires the listeners. A
 * swipe is forwarded to the parent fragment when that parent implements RefreshListener, and
 * clicks on groups of type 6 open the recording details screen.
 */
package tv.perception.android.pvr;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;

import tv.perception.android.App;
import app.home.BaseFragment;
import app.util2.ViewPaddingHelper;
import tv.perception.android.model.PvrRecording;
import tv.perception.android.pvr.details.RecordingDetailsActivity;
import tv.perception.android.views.AnimatedExpandableListView;
import tv.perception.clients.mobile.android.R;

public class PvrStatusFragment extends BaseFragment implements ExpandableListView.OnGroupClickListener {

    /**
     * Used as the fragment tag when attachTo places this fragment.
     */
    private static final String TAG = "PvrStatusFragment";
    @BindView(R.id.contentList) protected AnimatedExpandableListView listView;
    @BindView(R.id.SwipeRefresh) public SwipeRefreshLayout swipeRefreshLayout;

    private PvrStatusAdapter adapter = null;
    private PvrStatusFragment.RefreshListener refreshListener;
    /**
     * Forwards a swipe to refreshListener together with the layout; with no listener, a swipe
     * calls nothing.
     */
    private SwipeRefreshLayout.OnRefreshListener swipeListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            if (refreshListener != null)
                refreshListener.onRefresh(swipeRefreshLayout);
        }
    };

    /**
     * Both lists are stored as Serializable under fixed keys that onActivityCreated reads back, so
     * every element must itself be serializable for the arguments to be saved and restored.
     */
    public static PvrStatusFragment newInstance(ArrayList<Object> groups, ArrayList<ArrayList<Object>> children) {
        PvrStatusFragment fragment = new PvrStatusFragment();
        Bundle args = new Bundle();
        args.putSerializable("tv.perception.android.pvr.EXTRA_GROUPS", groups);
        args.putSerializable("tv.perception.android.pvr.EXTRA_CHILDS", children);
        fragment.setArguments(args);
        return fragment;
    }

    public static void attachTo(FragmentManager fm, int containerId, ArrayList<Object> groups, ArrayList<ArrayList<Object>> children) {
        // replace removes whatever fragment is in the container. commitAllowingStateLoss lets this
        // run even after the activity has saved its state, but the change can then be lost if that
        // state is restored.
        fm.beginTransaction().replace(containerId, newInstance(groups, children), TAG).commitAllowingStateLoss();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // refreshListener is set only when getParentFragment() implements RefreshListener.
        if (getParentFragment() != null && getParentFragment() instanceof RefreshListener)
            refreshListener = (RefreshListener) getParentFragment();
    }

    @Override
    public View  onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.pvr_portal_tablet_status, container, false);
        ButterKnife.bind(this, v);
        // The padding depends on the list's measured width, so it is applied on the first pre-draw
        // pass. The listener removes itself so it runs once, and returning false cancels that
        // frame so the list is drawn only with the new padding.
        listView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                if (listView.getViewTreeObserver().isAlive())
                    listView.getViewTreeObserver().removeOnPreDrawListener(this);

                applyListWidth();
                return false;
            }
        });
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The adapter field outlives a recreated view, so an existing adapter is reused and only
        // refilled below.
        if (adapter == null) adapter = new PvrStatusAdapter(this, true);
        listView.setIndicatorBounds(0,0);
        listView.setGroupIndicator(null);
        listView.setChildDivider(null);
        listView.setChildIndicator(null);
        listView.setChildIndicatorBounds(0, 0);
        listView.setAdapter(adapter);
        listView.setOnGroupClickListener(this);

        @SuppressWarnings("unchecked")
        ArrayList<Object> groups = (ArrayList<Object>) getArguments().getSerializable("tv.perception.android.pvr.EXTRA_GROUPS");
        @SuppressWarnings("unchecked")
        ArrayList<ArrayList<Object>> children = (ArrayList<ArrayList<Object>>) getArguments().getSerializable("tv.perception.android.pvr.EXTRA_CHILDS");
        adapter.setData(groups, children);

        swipeRefreshLayout.setOnRefreshListener(swipeListener);
        swipeRefreshLayout.setColorSchemeResources(R.color.skincolor);
    }

    @Override
    public void onStart() {
        super.onStart();
        App.trackScreenName(getString(R.string.GaPvrPortal));
    }

    @Override
    public void refreshRecordingHeader() {
        // Group 3 is refreshed in place only when it exists and has type 9. The flat position
        // is looked up so that rows of expanded earlier groups are counted. getChildAt counts from
        // the first visible row and returns null when group 3 is off screen.
        if (adapter != null && adapter.getGroup(3) != null && adapter.getGroupType(3) == 9) {
            int firstPosition = listView.getFirstVisiblePosition();
            int flatPosition = listView.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(3));
            // A null view here is passed on unchanged to refreshGroupView.
            LinearLayout view = (LinearLayout) listView.getChildAt(flatPosition - firstPosition);
            adapter.refreshGroupView(adapter.getGroup(3), view, listView);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // After a configuration change the old width is stale. A one-shot listener therefore waits
        // for the next layout and reapplies the centered padding, removing itself first so later
        // layouts leave the padding alone.
        listView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                listView.removeOnLayoutChangeListener(this);
                applyListWidth();
            }
        });
    }

    @Override
    public void onDetach() {
        // Cleared so that later swipes do not reach a parent this fragment has been detached from.
        refreshListener = null;
        super.onDetach();
    }

    private void applyListWidth() {
        ViewPaddingHelper.applyCenteredPadding(listView, R.dimen.max_width_pvr, R.dimen.space_list_big);
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        // Returning true consumes the click, so a type 6 group opens details instead of expanding;
        // every other type returns false and gets the list's normal expand and collapse.
        if (adapter.getGroupType(groupPosition) == 6) {
            RecordingDetailsActivity.start(getActivity(), (PvrRecording) adapter.getGroup(groupPosition), null, v);
            return true;
        }

        return false;
    }

    /**
     * Implemented by a parent fragment to handle pull-to-refresh; the layout is passed along so
     * the parent can act on its refresh indicator.
     */
    public interface RefreshListener {
        void onRefresh(SwipeRefreshLayout swipeRefreshLayout);
    }
}
