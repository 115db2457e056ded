/*
 * Shows a recording's EPG entries as one list with a date header inserted at each change of day,
 * and opens the recording's highlighted entry on start. onCreate reads the entries and recording
 * from the intent, builds the list with its headers, hands it to an EpgAdapter, and then calls
 * selectOpenedEpg. As EpgViewHost, the activity shares highlightedEpg through selectOpenedEpg,
 * getSelectedEpg and clearSelectedEpg, and findItemView maps adapter positions to the item views
 * currently on screen.
 */
package tv.perception.android.pvr.details;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import androidx.core.widget.ListViewCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.List;

import app.home.BaseActivity;
import tv.perception.android.epg.EpgAdapter;
import tv.perception.android.epg.EpgItemView;
import tv.perception.android.epg.EpgTransitionAnimator;
import tv.perception.android.epg.EpgViewHost;
import tv.perception.android.helper.ActionBarUtils;
import app.util2.DateUtil;
import app.util2.DeviceUtils;
import tv.perception.android.model.Epg;
import tv.perception.android.model.PvrRecording;
import tv.perception.clients.mobile.android.R;

public class RecordingEpgViewer extends BaseActivity implements EpgViewHost {

    @BindView ListView listView;
    @BindView View listViewDates;
    @BindView View throbber;
    @BindView View toolbarShadow;

    private List<Epg> entries;
    private PvrRecording recording;
    private EpgAdapter adapter;
    /**
     * Entry currently shown magnified; null until selectOpenedEpg sets it and again after
     * clearSelectedEpg.
     */
    private Epg highlightedEpg;

    /**
     * Both extras go in as Serializable and onCreate casts them back, so this is the way to start
     * the screen with the data it needs.
     */
    public static void start(Context context, ArrayList<Epg> epgs, PvrRecording pvrRecording) {
        Intent intent = new Intent(context, RecordingEpgViewer.class);
        intent.putExtra("tv.perception.android.EXTRA_ENTRIES", epgs);
        intent.putExtra("tv.perception.android.EXTRA_PVR_RECORDING", pvrRecording);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        entries = (List<Epg>) getIntent().getSerializableExtra("tv.perception.android.EXTRA_ENTRIES");
        recording = (PvrRecording) getIntent().getSerializableExtra("tv.perception.android.EXTRA_PVR_RECORDING");

        // Inflated without a parent and bound first, so the list can be configured before
        // setContentView attaches the view near the end of onCreate.
        View view = getLayoutInflater().inflate(R.layout.epg_view, null);
        ButterKnife.bind(this, view);
        throbber.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);

        // center the list on wide displays by adjusting its horizontal padding
        if (listViewDates != null) {
            // listViewDates is optional in the layout. The padding work is posted so that it runs
            // after onCreate returns, by which time adapter has been assigned.
            listView.post(new Runnable() {
                @Override
                public void run() {
                    float displayWidthDp = (Float) DeviceUtils.getScreenSize(RecordingEpgViewer.this, true).first;
                    int padding = getResources().getDimensionPixelSize(R.dimen.space_list_big);
                    int maxWidthPx = (int) getResources().getDimension(R.dimen.max_width_epg) - padding * 2;
                    float maxWidth = maxWidthPx;

                    if (displayWidthDp > (int) DeviceUtils.pxToDp(RecordingEpgViewer.this, maxWidth)) {
                        // When the display is wider than the maximum list width, half the surplus
                        // goes to each side; for example, a converted display width of 1200 px and
                        // a maxWidth of 800 give a calculatedPadding of 200. The int cast applies
                        // to the difference before the division by 2, so an odd surplus is rounded
                        // down.
                        int calculatedPadding = (int) (DeviceUtils.dpToPx(RecordingEpgViewer.this, displayWidthDp) - maxWidth) / 2;

                        // The start side gives up the time-column and list spacing widths, the end
                        // side only the element spacing, and neither side goes below the normal
                        // list padding. With a time width of 60 and spacings of 8 and 8, the
                        // example gets 132 at the start and 192 at the end.
                        int paddingStart = Math.max(padding, calculatedPadding
                                - getResources().getDimensionPixelSize(R.dimen.epg_time_width)
                                - getResources().getDimensionPixelSize(R.dimen.space_list));

                        int paddingEnd = Math.max(padding, calculatedPadding
                                - getResources().getDimensionPixelSize(R.dimen.space_element));

                        listView.setPadding(paddingStart, listView.getPaddingTop(), paddingEnd, listView.getPaddingBottom());
                        if (adapter != null) adapter.notifyDataSetChanged();
                    }
                }
            });
        }

        // Builds a mixed list of Epg objects and Long day timestamps. No header goes before the
        // first entry, because epgDate starts at that entry's day: entries on Mon, Mon, Tue become
        // Mon, Mon, Tue-start, Tue. An empty entries list gives an empty list.
        ArrayList<Object> noDuplicatesEntries = new ArrayList<>();
        long epgDate = 0;
        for (int stepper = 0; stepper < entries.size(); stepper++) {
            Epg epg = entries.get(stepper);

            // insert a day timestamp whenever the day changes
            long entryDate = DateUtil.startOfDay(epg.getStart());

            if (stepper == 0)
                epgDate = entryDate;

            if (entryDate != epgDate) {
                noDuplicatesEntries.add(entryDate);
                epgDate = entryDate;
            }

            // add the EPG entry
            noDuplicatesEntries.add(epg);
        }

        adapter = new EpgAdapter(this, noDuplicatesEntries, recording);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // && binds tighter than ||, so the shadow shows when the first visible row is a
                // non-null EMPTY row, or whenever the list can still scroll up; otherwise it is
                // hidden.
                if (adapter.getItem(firstVisibleItem) != null
                        && adapter.getItemViewType(firstVisibleItem) == EpgAdapter.EpgRowType.EMPTY.ordinal()
                        || ListViewCompat.canScrollList(listView, -1)) {
                    toolbarShadow.setVisibility(View.VISIBLE);
                } else {
                    toolbarShadow.setVisibility(View.INVISIBLE);
                }
            }
        });
        setContentView(view);

        // initialize toolbar with title
        setupToolbar();
        setToolbarTitle(R.string.RecordedShows, 0);
        ActionBarUtils.setup(this, getToolbar(), true, true);

        // open the recording's highlighted show
        Bundle b = new Bundle();
        // Integer.MIN_VALUE selects the branch of selectOpenedEpg that magnifies the entry with an
        // animation.
        b.putInt("day", Integer.MIN_VALUE);
        b.putLong("openTimestamp", recording.getHighlightedEpg().getStart());
        selectOpenedEpg(0, b);
    }

    @Override
    public ListView getListView() {
        return listView;
    }

    @Override
    public EpgItemView findItemView(int position) {
        // Only child views currently attached to the list are searched, so a row scrolled off
        // screen gives null.
        for (int i = 0; i < listView.getChildCount(); i++) {
            View child = listView.getChildAt(i);
            if (child != null && child instanceof EpgItemView) {
                EpgItemView epgItemView = (EpgItemView) child;
                if (epgItemView.getPosition() == position) {
                    return epgItemView;
                }
            }
        }
        return null;
    }

    @Override
    public Epg getSelectedEpg() {
        return highlightedEpg;
    }

    @Override
    public void clearSelectedEpg() {
        highlightedEpg = null;
    }

    @Override
    public boolean keepScreenOn() {
        return true;
    }

    @Override
    public void onBackPressed() {
        // when magnifying EPG entry is currently opened, close it on back press
        View v = getWindow().getDecorView().getRootView().findViewById(R.id.zoomed_image_background);
        if (v != null) {
            v.performClick();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void selectOpenedEpg(int highlightedGroupPosition, Bundle b) {
        int day = b.getInt("day");
        long epgTimestamp = b.getLong("openTimestamp");

        if (epgTimestamp != 0) {
            int epgPosition = adapter.getPositionForTimestamp(epgTimestamp);

            // get the Epg data item
            Epg epg = null;
            if (epgPosition >= 0) epg = (Epg) adapter.getItem(epgPosition);

            if (day == Integer.MIN_VALUE) {
                EpgItemView newEpgItem = findItemView(epgPosition);
                // pass the entry to its view before the animation
                if (newEpgItem != null) {
                    newEpgItem.setEpg(epg);
                }

                // get previous focussed child view
                EpgItemView previousEpgItem = findItemView(adapter.getItems().indexOf(highlightedEpg));

                // replace the magnified record, animated
                if (epgPosition >= 0) adapter.getItems().set(epgPosition, epg);
                highlightedEpg = epg;

                // The animation needs at least one of the two rows on screen; if both are off
                // screen, the state changes without it.
                if (newEpgItem != null || previousEpgItem != null) {
                    EpgTransitionAnimator.create(this, newEpgItem, previousEpgItem).start();
                }
            }

            int position = adapter.getPositionForTimestamp(epgTimestamp);
            listView.setSelection(position);
        }
    }

    @Override
    protected boolean isNavigationEnabled() {
        return false;
    }

    @Override
    protected boolean isToolbarEnabled() {
        return false;
    }
}
