/*
 * Inflates and binds section headers for grid, details and list screens. The title and an optional
 * show-more button are cached in a SectionHolder set as the row tag. Layout choice and horizontal
 * padding are decided only when a row is inflated; the title and click listener are set on every
 * bind.
 */
package tv.perception.android.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import tv.perception.clients.mobile.android.R;

/**
 * Defines how list sections are displayed
 */
public class SectionViews {

    public static class SectionHolder {
        private TextView title;
        private Button showMoreButton;

        static Button getShowMoreButton(SectionHolder holder) {
            return holder.showMoreButton;
        }

        static TextView getTitle(SectionHolder holder) {
            return holder.title;
        }

        static void setShowMoreButton(SectionHolder holder, Button showMoreButton) {
            holder.showMoreButton = showMoreButton;
        }

        static void setTitle(SectionHolder holder, TextView title) {
            holder.title = title;
        }
    }

    /**
     * Holds one immutable label string.
     */
    public static class SectionLabel {
        private final String label;

        public SectionLabel(final String label) {
            this.label = label;
        }

        public String getLabel() {
            return label;
        }
    }

    /**
     * Binds a section without a show-more listener, which also clears any listener left on a
     * recycled row.
     */
    public static View createSection(final int type, final Context context, final Boolean layoutMargins, final View row, final ViewGroup parent, final String title) {
        return bindSection(type, context, layoutMargins, row, parent, title, null);
    }

    /**
     * A type of 0 inflates grid_view_section, 2 inflates details_section and any other value
     * inflates list_section. A recycled row keeps the layout it was inflated with, whatever type
     * is passed now.
     */
    public static View bindSection(final int type, final Context context, final Boolean layoutMargins, final View row, final ViewGroup parent, final String title, final View.OnClickListener onClickListener) {
        // Get the item holder and inflate the view
        SectionHolder holder;
        View view;

        if (row == null) {
            // Inflate the view and use the correct padding
            switch (type) {
                case 0:
                    view = LayoutInflater.from(context).inflate(R.layout.grid_view_section, parent, false);
                    break;
                case 2:
                    view = LayoutInflater.from(context).inflate(R.layout.details_section, parent, false);
                    break;
                default:
                    view = LayoutInflater.from(context).inflate(R.layout.list_section, parent, false);
            }
            // layoutMargins is three-way: null applies the larger list padding, true the
            // content-row padding, and false keeps the layout's own padding. Only left and right
            // padding are changed.
            if (layoutMargins == null)
                view.setPadding(context.getResources().getDimensionPixelSize(R.dimen.listview_section_padding_larger), view.getPaddingTop(), context.getResources().getDimensionPixelSize(R.dimen.listview_section_padding_larger), view.getPaddingBottom());
            else if (layoutMargins)
                view.setPadding(context.getResources().getDimensionPixelSize(R.dimen.space_content_row_section_padding), view.getPaddingTop(), context.getResources().getDimensionPixelSize(R.dimen.space_content_row_section_padding), view.getPaddingBottom());

            // Store the views
            holder = new SectionHolder();
            SectionHolder.setTitle(holder, (TextView) view.findViewById(R.id.SectionTitle));
            // findViewById returns null when the chosen layout has no ShowMore button, which is
            // why the listener is only set when the button exists.
            SectionHolder.setShowMoreButton(holder, (Button) view.findViewById(R.id.ShowMore));

            // Set the holder tag
            view.setTag(holder);
        } else {
            view = row;
            // A recycled row must carry a SectionHolder tag from this method.
            holder = (SectionHolder) row.getTag();
        }

        // Set the onClick
        if (SectionHolder.getShowMoreButton(holder) != null)
            SectionHolder.getShowMoreButton(holder).setOnClickListener(onClickListener);

        // Set the label
        SectionHolder.getTitle(holder).setText(title);

        return view;
    }
}
