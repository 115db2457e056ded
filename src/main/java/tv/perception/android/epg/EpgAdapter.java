/*
 * Feeds a ListView of a programme guide from one mixed list. In that list a Long is a day header,
 * an Epg is a programme, and any other item is a loading row holding a Boolean. The row type is
 * chosen from each item's class, and the three types map to RowType ordinals for view recycling.
 * The time helpers read starts from day headers and programmes, skip loading rows, and return 0
 * when nothing is found. getView builds date titles, throbber rows, and EpgItemView rows. Only the
 * programme that epgSource reports as expanded is drawn in full.
 */
package tv.perception.android.epg;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import app.epg.EpgScreen;
import app.home.CommandListener;
import app.util2.DateFormatHelper;

import java.util.List;

import tv.perception.android.model.Epg;
import tv.perception.android.model.PvrRecording;
import tv.perception.clients.mobile.android.R;

public class EpgAdapter extends BaseAdapter {

    private final FragmentActivity hostContext;
    private final LayoutInflater inflater;
    /**
     * The list is kept as given, not copied, and getItems returns this same reference, so callers
     * that change it must notify the adapter themselves.
     */
    private final List<Object> items;
    private final EpgScreen epgSource;
    private final CommandListener listener;
    /**
     * This is null when the four-argument constructor is used; it is handed to every EpgItemView
     * as it is inflated.
     */
    private final PvrRecording recording;
    /**
     * Both values may be null. Date rows apply padding only when both are set, while programme
     * rows get both values passed through as they are.
     */
    private Integer paddingStart, paddingEnd;
    private int sidePadding;

    public enum RowType {
        EMPTY,
        DATE,
        EPG
    }

    public EpgAdapter(final FragmentActivity activity, final EpgScreen epgSource,
                      final CommandListener listener, final List<Object> items) {
        this(activity, epgSource, listener, items, null);
    }

    public EpgAdapter(final FragmentActivity activity, final EpgScreen epgSource,
                      final CommandListener listener, final List<Object> items,
                      final PvrRecording recording) {
        this.epgSource = epgSource;
        this.listener = listener;
        hostContext = activity;
        inflater = LayoutInflater.from(activity);
        this.items = items;
        this.recording = recording;
    }

    /**
     * Any row that is neither a date nor a programme gives 0, which callers treat as "no time
     * here".
     */
    private long getItemStart(final int position) {
        if (getItem(position) instanceof Long) {
            return (Long) getItem(position);
        } else if (getItem(position) instanceof Epg) {
            return ((Epg) getItem(position)).getStart();
        } else {
            return 0;
        }
    }

    /**
     * Scans forward and returns the first date or programme start, skipping loading rows; an empty
     * or all-loading list gives 0.
     */
    public long getFirstStartTime() {
        for (int i = 0; i < getCount(); i++) {
            if (getItem(i) instanceof Long) {
                return (Long) getItem(i);
            } else if (getItem(i) instanceof Epg) {
                return ((Epg) getItem(i)).getStart();
            }
        }

        return 0;
    }

    public List<Object> getItems() {
        return items;
    }

    /**
     * This is the mirror of getFirstStartTime: it scans backward from the last row.
     */
    public long getLastStartTime() {
        for (int i = getCount() - 1; i >= 0; i--) {
            if (getItem(i) instanceof Long) {
                return (Long) getItem(i);
            } else if (getItem(i) instanceof Epg) {
                return ((Epg) getItem(i)).getStart();
            }
        }

        return 0;
    }

    /**
     * Clamps the position into the list, then searches outward, checking the row below before the
     * row above at each distance. For example, with 5 rows and position 9, it clamps to 4, checks
     * row 4, then row 3, and so on. With an empty list the loop never runs and the result is 0.
     */
    public long getNearestStartTime(final int position) {
        final int nearestPosition = Math.max(Math.min(position, getCount() - 1), 0);
        for (int i = 0; i < getCount(); i++) {
            if (nearestPosition + i < getCount()) {
                final long start = getItemStart(nearestPosition + i);
                if (start > 0) {
                    return start;
                }
            }

            if (nearestPosition - i >= 0) {
                final long start = getItemStart(nearestPosition - i);
                if (start > 0) {
                    return start;
                }
            }
        }

        return 0;
    }

    /**
     * @param time A date row's exact timestamp, or a time within an Epg's start and end
     * @return The position of the matching item, or -1 if none matches
     */
    public int findPosition(final long time) {
        // Scans from the end, so when programme ranges overlap the later row wins. Each range is
        // half-open: a time equal to getEnd() belongs to the next programme.
        for (int i = getCount() - 1; i >= 0; i--) {
            final Object item = getItem(i);
            if (item instanceof Long) {
                if (time == (Long) item) {
                    return i;
                }
            } else if (item instanceof Epg) {
                final Epg epg = (Epg) item;
                if (time >= epg.getStart() && time < epg.getEnd()) {
                    return i;
                }
            }
        }
        return -1;
    }

    public long getStartTimeOrNext(final int position) {
        // This relies on getItem returning null past the end: for the last row the fallback finds
        // no item and the result stays 0.
        long nextStart = getItemStart(position);
        if (nextStart <= 0) {
            // Fall back to the start time of the next item
            nextStart = getItemStart(position + 1);
        }
        return nextStart;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(final int position) {
        // A position at or beyond the size yields null instead of throwing.
        return items != null && items.size() > position ? items.get(position) : null;
    }

    /**
     * Programme ids are their start times, and date ids are negated (a date of 1000 gives -1000),
     * so ids of the two kinds do not collide for positive timestamps. Loading rows get 1 or -1
     * from their Boolean, so any item that is neither Long nor Epg must be a Boolean.
     */
    @Override
    public long getItemId(final int position) {
        if (getItemViewType(position) == RowType.EPG.ordinal()) {
            return ((Epg) getItem(position)).getStart();
        } else if (getItemViewType(position) == RowType.DATE.ordinal()) {
            return (Long) getItem(position) * -1;
        } else {
            return getItemViewType(position) == RowType.EMPTY.ordinal() ?
                    ((Boolean) getItem(position)) ? 1 : -1 : 0;
        }
    }

    @Override
    public int getItemViewType(final int position) {
        // Unlike getItem, this indexes the list directly, so the position must be in range.
        final Object object = items.get(position);
        if (object instanceof Long) {
            return RowType.DATE.ordinal();
        } else if (object instanceof Epg) {
            return RowType.EPG.ordinal();
        } else {
            return RowType.EMPTY.ordinal();
        }
    }

    @Override
    public View getView(final int position, View view, final ViewGroup parent) {
        final int epgRowType = getItemViewType(position);
        if (epgRowType == RowType.EMPTY.ordinal()) {
            // A recycled view is reused only if it carries a ThrobberHolder tag; otherwise a new
            // throbber row is inflated.
            if (view == null || view.getTag() == null || !(view.getTag() instanceof ThrobberHolder)) {
                view = ThrobberHolder.inflateThrobber(hostContext, parent);
                view.setTag(new ThrobberHolder(view));
            }

            final ThrobberHolder holder = (ThrobberHolder) view.getTag();
            // A true value means still loading, which hides the bottom divider.
            ThrobberHolder.setLoading(holder, (Boolean) items.get(position));
        } else if (epgRowType == RowType.DATE.ordinal()) {
            if (view == null || view.getTag() == null || !(view.getTag() instanceof DateHolder)) {
                view = DateHolder.inflateDate(hostContext, parent);
                view.setTag(new DateHolder(view));
            }

            final DateHolder dateHolder = (DateHolder) view.getTag();
            view.setTag(dateHolder);

            final long date = (Long) items.get(position);

            // The title reads "<weekday>, <month day>". The bold span covers only the weekday, so
            // with "Monday" it spans characters 0 to 6.
            final String day = DateFormatHelper.formatDate(hostContext, "EEEE", date);
            final String dateLabel = DateFormatHelper.formatBestDate(hostContext, "MMMM d", date);
            final SpannableString title = new SpannableString(String.format("%s, %s", day, dateLabel));
            title.setSpan(new StyleSpan(Typeface.BOLD), 0, day.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            dateHolder.dateText.setText(title);

            // When either padding value is null, nothing is set, so a recycled date view keeps
            // whatever padding it already had.
            if (paddingStart != null && paddingEnd != null) {
                dateHolder.dateText.setPaddingRelative(paddingStart, 0, paddingEnd, 0);
            }
        } else if (epgRowType == RowType.EPG.ordinal()) {
            // bind runs only for newly inflated views. A recycled view is assumed to be an
            // EpgItemView already bound, because ListView passes convertViews of the same view
            // type.
            if (view == null) {
                view = inflater.inflate(R.layout.list_item_epg, parent, false);
                ((EpgItemView) view).bind(recording, epgSource, listener);
            }

            final EpgItemView itemView = (EpgItemView) view;

            // Spacing is reapplied on every call, since a recycled view may carry older values.
            itemView.setSpacing(sidePadding, paddingStart, paddingEnd);

            final Epg epg = (Epg) items.get(position);
            // Only the programme equal to the source's getExpandedEpg() is drawn in full.
            if (epg.isSameAs(epgSource.getExpandedEpg())) {
                itemView.bindWithMode(epg, EpgItemView.ViewMode.FULL, position, -1);
            } else {
                itemView.bindWithMode(epg, EpgItemView.ViewMode.BASIC, position, -1);

                // This hides the divider on the programme just before the expanded one. For
                // example, if this programme ends at 20:00 and the expanded one starts at 20:00,
                // the line becomes GONE.
                final boolean isSelectedItemNext = epgSource.getExpandedEpg() != null
                        && epgSource.getExpandedEpg().getStart() == epg.getEnd();

                itemView.basicBottomLine.setVisibility(isSelectedItemNext ? View.GONE : View.VISIBLE);
            }
        }
        return view;
    }

    @Override
    public int getViewTypeCount() {
        // There are three types, indexed by RowType ordinal, which is how ListView keeps
        // convertViews of each kind apart.
        return RowType.values().length;
    }

    /**
     * This only stores the values; rows pick them up on their next getView, so the caller must
     * refresh the list for visible rows to change.
     */
    public void setSpacing(final int sidePadding, final Integer paddingStart, final Integer paddingEnd) {
        this.sidePadding = sidePadding;
        this.paddingStart = paddingStart;
        this.paddingEnd = paddingEnd;
    }

    @Override
    public boolean isEnabled(final int position) {
        // Only programme rows can be clicked; date and loading rows are disabled.
        return getItemViewType(position) == RowType.EPG.ordinal();
    }

    private static class DateHolder {
        public TextView dateText;

        public DateHolder(final View view) {
            //noinspection ConstantConditions
            dateText = view.findViewById(R.id.text_date);
        }

        public static View inflateDate(final Context context, final ViewGroup parent) {
            return LayoutInflater.from(context).inflate(R.layout.list_item_epg_date, parent, false);
        }
    }

    private static class ThrobberHolder {
        public View divider;

        public ThrobberHolder(final View view) {
            //noinspection ConstantConditions
            divider = view.findViewById(R.id.bottomDivider);
        }

        static void setLoading(final ThrobberHolder holder, final Boolean isLoading) {
            holder.updateVisibility(isLoading);
        }

        public static View inflateThrobber(final Context context, final ViewGroup parent) {
            return LayoutInflater.from(context).inflate(R.layout.list_item_epg_throbber, parent, false);
        }

        /**
         * A null Boolean here would fail on unboxing, so loading rows must hold a real value.
         */
        private void updateVisibility(final Boolean isLoading) {
            divider.setVisibility(isLoading ? View.GONE : View.VISIBLE);
        }
    }
}
