/*
 * Creates simple list rows by inflating a text layout when no recycled view is given, then writing
 * the text into it. Each method assumes a recycled view came from the same layout it would
 * inflate.
 */
package tv.perception.android.views;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import tv.perception.clients.mobile.android.R;

/**
 * Defines how simple text items are displayed
 */
public class TextItemViews {

    /**
     * The basic layout's root is itself the TextView that is cast and filled.
     */
    public static View createBasicItem(final Context context, final View convertView, final ViewGroup parent, final String text) {
        View row = convertView;

        // Inflate the item
        if (convertView == null)
            row = LayoutInflater.from(context).inflate(R.layout.list_item_basic, parent, false);

        // Set the display content
        ((TextView) row).setText(text);

        return row;
    }

    /**
     * The caller's layout must have a TextView as its root.
     */
    public static View createItemWithLayout(final Context context, final View row, final ViewGroup parent, final String text, final int layoutId) {
        View view = row;

        // Inflate the item
        if (row == null)
            view = LayoutInflater.from(context).inflate(layoutId, parent, false);

        // Set the display content
        ((TextView) view).setText(text);

        return view;
    }

    /**
     * The wrapped layout's root is a ViewGroup whose first child is the TextView.
     */
    public static View createWrappedItem(final Context context, final View convertView, final ViewGroup parent, final String text) {
        View row = convertView;

        // Inflate the item
        if (convertView == null)
            row = LayoutInflater.from(context).inflate(R.layout.list_item_basic_wrapped, parent, false);

        // Set the display content
        ((TextView) ((ViewGroup) row).getChildAt(0)).setText(text);

        return row;
    }

    public static View createTitleSubtitleItem(final Context context, final View convertView, final ViewGroup parent, final String title, final String subtitle) {
        View row = convertView;

        // Inflate the item
        if (convertView == null)
            row = LayoutInflater.from(context).inflate(R.layout.list_item_basic_2, parent, false);

        // Set the display content
        ((TextView) row.findViewById(R.id.text_title)).setText(title);
        TextView desc = (TextView) row.findViewById(R.id.text_subtitle);
        desc.setText(subtitle);
        // An empty or null subtitle hides its line, so a recycled row that had a subtitle
        // collapses.
        desc.setVisibility(TextUtils.isEmpty(subtitle) ? View.GONE : View.VISIBLE);

        return row;
    }
}
