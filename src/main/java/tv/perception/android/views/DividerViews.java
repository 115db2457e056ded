/*
 * Returns a plain view used as a list divider, styled either as a thick drawable or as a thin
 * themed color, and sized to full width and the theme's divider height.
 */
package tv.perception.android.views;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import app.util2.UiHelper;

import tv.perception.clients.mobile.android.R;

/**
 * Defines how dividers are displayed
 */
public class DividerViews {

    public static View createDivider(final Context context, final ViewGroup parent, View divider, boolean useThick) {
        // A divider passed in is returned untouched, so useThick only affects a newly created
        // view.
        if (divider == null) {
            // Inflate the divider
            divider = new View(context);

            // Select the divider style
            if (useThick)
                divider.setBackgroundResource(R.drawable.list_divider);
            else
                divider.setBackgroundColor(UiHelper.getColorAttr(R.attr.dividerColor, context));

            // Apply the size
            divider.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, UiHelper.getDimensionAttr(R.attr.dividerSize, context)));
        }

        return divider;
    }
}
