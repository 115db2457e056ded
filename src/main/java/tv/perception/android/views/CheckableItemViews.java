/*
 * Builds or recycles a list row holding a single checkbox. The checkbox is cached in a holder
 * stored as the row's tag, and its label and checked state are set again on every call.
 */
package tv.perception.android.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import tv.perception.clients.mobile.android.R;

/**
 * Defines how checkable items are displayed
 */
public class CheckableItemViews {

    public static class CheckableItemHolder {
        public CheckBox checkBox;
    }

    public static View createCheckableItem(final Context context, final View convertView, final ViewGroup parent, final String content, final boolean checked) {
        View row = convertView;
        CheckableItemHolder holder;

        // Inflate the item
        if (row == null || !(row.getTag() instanceof CheckableItemHolder)) {
            // A recycled row whose tag is not a CheckableItemHolder came from another layout, so a
            // new row is inflated instead of reused.
            row = LayoutInflater.from(context).inflate(R.layout.list_item_checkable, parent, false);

            // Cache the view
            holder = new CheckableItemHolder();
            holder.checkBox = (CheckBox) row.findViewById(R.id.checkbox);
            row.setTag(holder);
        }

        holder = (CheckableItemHolder) row.getTag();

        // Set the display content
        holder.checkBox.setText(content);
        holder.checkBox.setChecked(checked);

        return row;
    }
}
