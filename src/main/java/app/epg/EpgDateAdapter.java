/*
 * Supplies the day cells of a date strip. Each item is cast to DayItem and shown as an abbreviated
 * day name and a two-digit day of month, both formatted from its timestamp. Two independent
 * indices drive the styling: the selected position gets bold text, and the highlighted position
 * gets the primary colour attribute instead of the secondary font colour. Replacing the items
 * refreshes the list, but the two index setters only store the value. Rows are recycled through a
 * holder kept in the view tag, which caches both text views.
 */
package app.epg;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import app.days.DayItem;
import app.util2.DateFormatHelper;
import app.util2.UiHelper;

import tv.perception.clients.mobile.android.R;

public class EpgDateAdapter extends BaseAdapter {

    /**
     * Every element must be a DayItem, because getView casts each one; a null list makes the
     * adapter report zero rows.
     */
    private ArrayList<Object> items;
    private int selectedPosition;
    private int highlightedPosition;

    public EpgDateAdapter(ArrayList<Object> items) {
        this.items = items;
        // -1 matches no row, so nothing starts out bold or highlighted.
        this.selectedPosition = -1;
        this.highlightedPosition = -1;
    }

    private void applyBoldStyle(TextView view, int position) {
        view.setTypeface(null, selectedPosition == position ? Typeface.BOLD : Typeface.NORMAL);
    }

    private void applyColorStyle(TextView view, int position) {
        int colorId = highlightedPosition == position ? R.attr.colorPrimary : R.attr.colorFontSecondaryOnBackground;

        view.setTextColor(UiHelper.getColorAttr(colorId, view.getContext()));
    }

    public ArrayList<Object> getItems() {
        return items;
    }

    /**
     * Only stores the index; the caller must redraw the list for the change to show.
     */
    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
    }

    public void setHighlightedPosition(int position) {
        this.highlightedPosition = position;
    }

    public void setItems(ArrayList<Object> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if (items != null)
            return items.size();
        return 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns null when no list is set; an out-of-range position still throws from
        // ArrayList.get.
        return items != null ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Context context = parent.getContext();

        // A row is inflated only when there is nothing to recycle, and its holder is stored as the
        // tag so reused rows skip the findViewById lookups.
        if (convertView == null) {
            convertView = DateViewHolder.inflateItem(context, parent);
            convertView.setTag(new DateViewHolder(convertView));
        }

        DateViewHolder viewHolder = (DateViewHolder) convertView.getTag();

        DayItem day = (DayItem) getItem(position);
        DateViewHolder.dayNameViewOf(viewHolder).setText(DateFormatHelper.formatDate(context, "EEE", day.getTimestamp()));
        DateViewHolder.dateNumViewOf(viewHolder).setText(DateFormatHelper.formatDate(context, "dd", day.getTimestamp()));

        // Both styles are reapplied on every bind, so a recycled row does not keep the bold text
        // or colour of the position it showed before.
        applyBoldStyle(DateViewHolder.dayNameViewOf(viewHolder), position);
        applyBoldStyle(DateViewHolder.dateNumViewOf(viewHolder), position);
        applyColorStyle(DateViewHolder.dayNameViewOf(viewHolder), position);
        applyColorStyle(DateViewHolder.dateNumViewOf(viewHolder), position);

        return convertView;
    }

    private static class DateViewHolder {

        private final TextView dateNumView;
        private final TextView dayNameView;

        public DateViewHolder(View parent) {
            dateNumView = parent.findViewById(R.id.text_date_num);
            dayNameView = parent.findViewById(R.id.text_day_name);
        }

        static TextView dayNameViewOf(DateViewHolder holder) {
            return holder.dayNameView;
        }

        static TextView dateNumViewOf(DateViewHolder holder) {
            return holder.dateNumView;
        }

        public static View inflateItem(Context context, ViewGroup parent) {
            return LayoutInflater.from(context).inflate(R.layout.list_item_epg_date_scroll, parent, false);
        }
    }
}
