/*
 * Binds channel and programme tiles for grids on one shared inflated layout. Both public binders
 * first call bindGridItem, which inflates item_grid_advanced once per row, caches its child views
 * in a GridItemHolder set as the row tag, and sets the title, subtitle and placeholder visibility.
 * Each binder then reads the holder back from the tag, forces a square image ratio and fills the
 * card with a channel logo through ImageViewLoader. Channel tiles fall back to a radio icon when
 * there is no logo.
 */
package tv.perception.android.views;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.image.ImageLoader;
import app.session.ChannelRegistry2;
import app.util2.DeviceUtils;
import app.util2.GridLayouts;

import tv.perception.android.App;
import tv.perception.android.model.ApiImage;
import tv.perception.android.model.Channel;
import tv.perception.android.model.Epg;
import tv.perception.clients.mobile.android.R;

/**
 * Defines how grid items are displayed for the various grids used.
 */
public class GridItemViews {

    /**
     * Binds a channel tile that shows the channel's medium name and no subtitle; the isRadio flag
     * is what decides whether the TextPlaceholder view shows.
     */
    public static View bindChannelItem(final View row, final ViewGroup parent, final Channel channel, final boolean isRadio) {
        View view = bindGridItem(row, parent, channel.getNameMedium(false), null, isRadio);

        // Get the tag holder
        final GridItemHolder holder = (GridItemHolder) view.getTag();

        // Apply the aspect ratio
        GridLayouts.applyAspectRatio(GridLayouts.ImageRatio.SQUARE, GridItemHolder.getLayout(holder), GridItemHolder.getCard(holder));

        // Set the logo in the layout
        ApiImage logo = channel.getImage(true, false);
        // With a logo, the card takes the logo's average color and the loader fetches it as RADIO
        // type, with the channel id as placeholder. Without one, a static radio icon on a fixed
        // background takes the image's place.
        if (logo != null) {
            GridItemHolder.getCard(holder).setBackgroundColor(channel.getImageAverageColor(true, false));

            // Load the image
            GridItemHolder.getImage(holder).setPlaceholder(channel.getId()).setDefaultType(ImageLoader.Source.RADIO).loadUrl(logo.getUrl());

            // Display the logo and hide the icon
            GridItemHolder.getImage(holder).setVisibility(View.VISIBLE);
            // Visibility of both image and icon is set in each branch because a recycled row may
            // still show whichever one its previous channel used.
            GridItemHolder.getIcon(holder).setVisibility(View.GONE);
        } else {
            GridItemHolder.getCard(holder).setBackgroundColor(androidx.core.content.ContextCompat.getColor(GridItemHolder.getCard(holder).getContext(), R.color.color_background_radio_icon));
            // Tablets get ic_radio_element and other devices the large variant.
            GridItemHolder.getIcon(holder).setImageResource(DeviceUtils.isTablet(GridItemHolder.getCard(holder).getContext()) ? R.drawable.ic_radio_element : R.drawable.ic_radio_element_large);

            // Hide the image and display the icon
            GridItemHolder.getImage(holder).setVisibility(View.GONE);
            GridItemHolder.getIcon(holder).setVisibility(View.VISIBLE);
        }
        return view;
    }

    /**
     * Binds a programme tile. The channel's medium name becomes the title, and the subtitle is the
     * programme name, or a protected-show label when the programme is restricted. A missing logo
     * gives the loader an empty URL under CHANNEL type, with no icon fallback.
     */
    public static View bindEpgItem(final View row, final ViewGroup parent, final Epg epg, final boolean showNowPlayingIndicator) {
        // Get the display content
        String title = epg.isRestricted() ? App.getAppContext().getString(R.string.ProtectedShowTitle) : epg.getNameSingleLine();
        // The channel must be found in ChannelRegistry2 for the programme's channel id, since its
        // name, logo and color are read directly.
        Channel channel = ChannelRegistry2.getChannel(epg.getChannelId());

        View view = bindGridItem(row, parent, channel.getNameMedium(true), title, showNowPlayingIndicator);

        // Get the tag holder
        final GridItemHolder holder = (GridItemHolder) view.getTag();

        // Apply the aspect ratio
        GridLayouts.applyAspectRatio(GridLayouts.ImageRatio.SQUARE, GridItemHolder.getLayout(holder), GridItemHolder.getCard(holder));

        // Set the logo in the layout
        ApiImage logo = channel.getImage(true, false);

        // Set the background color of the layout
        GridItemHolder.getCard(holder).setBackgroundColor(channel.getImageAverageColor(true, false));

        // Load the image
        GridItemHolder.getImage(holder).setPlaceholder(epg.getChannelId()).setDefaultType(ImageLoader.Source.CHANNEL).loadUrl(logo != null ? logo.getUrl() : "");
        return view;
    }

    /**
     * Shared binder. A null row is inflated against the parent's context and gets a new holder;
     * any other row is assumed to carry a GridItemHolder tag from an earlier inflation. A null
     * subtitle hides the subtitle view, so channel tiles never show one.
     */
    private static View bindGridItem(View row, final ViewGroup parent, CharSequence title, CharSequence subtitle, final boolean showNowPlayingIndicator) {
        // Get the item holder and inflate the view
        GridItemHolder holder;
        if (row == null) {
            // Inflate the grid item layout
            row = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_grid_advanced, parent, false);
            // Create a new holder and cache views in it
            holder = new GridItemHolder();
            // Each lookup is cast to the widget type the binders use, so the layout's ids must map
            // to those classes.
            GridItemHolder.setLayout(holder, (ConstraintLayout) row.findViewById(R.id.LayoutImage));
            GridItemHolder.setCard(holder, (CardView) row.findViewById(R.id.CardView));
            GridItemHolder.setIcon(holder, (ImageView) row.findViewById(R.id.ImageIcon));
            GridItemHolder.setImage(holder, (ImageViewLoader) row.findViewById(R.id.Image));
            GridItemHolder.setTitle(holder, (TextView) row.findViewById(R.id.Title));
            GridItemHolder.setSubtitle(holder, (TextView) row.findViewById(R.id.Subtitle));
            GridItemHolder.setPlaceholder(holder, row.findViewById(R.id.TextPlaceholder));
            row.setTag(holder);
        } else {
            holder = (GridItemHolder) row.getTag();
        }

        // Set the display content
        GridItemHolder.getTitle(holder).setText(title);
        if (subtitle == null) {
            GridItemHolder.getSubtitle(holder).setVisibility(View.GONE);
        } else {
            GridItemHolder.getSubtitle(holder).setText(subtitle);
            GridItemHolder.getSubtitle(holder).setVisibility(View.VISIBLE);
        }

        // findViewById returns null when the layout has no TextPlaceholder view, so its visibility
        // is only toggled when the view exists.
        if (GridItemHolder.getPlaceholder(holder) != null)
            GridItemHolder.getPlaceholder(holder).setVisibility(showNowPlayingIndicator ? View.VISIBLE : View.GONE);

        return row;
    }

    /**
     * Caches the child views of one grid row; it is reached only through static getters and
     * setters that take the holder as an argument.
     */
    private static class GridItemHolder {
        private ConstraintLayout layout;
        private CardView card;
        private ImageViewLoader image;
        private ImageView icon;
        private TextView title;
        private TextView subtitle;
        private View placeholder;

        static CardView getCard(GridItemHolder holder) {
            return holder.card;
        }

        static ImageViewLoader getImage(GridItemHolder holder) {
            return holder.image;
        }

        static ImageView getIcon(GridItemHolder holder) {
            return holder.icon;
        }

        static ConstraintLayout getLayout(GridItemHolder holder) {
            return holder.layout;
        }

        static TextView getTitle(GridItemHolder holder) {
            return holder.title;
        }

        static TextView getSubtitle(GridItemHolder holder) {
            return holder.subtitle;
        }

        static View getPlaceholder(GridItemHolder holder) {
            return holder.placeholder;
        }

        static void setCard(GridItemHolder holder, CardView card) {
            holder.card = card;
        }

        static void setImage(GridItemHolder holder, ImageViewLoader image) {
            holder.image = image;
        }

        static void setIcon(GridItemHolder holder, ImageView icon) {
            holder.icon = icon;
        }

        static void setLayout(GridItemHolder holder, ConstraintLayout layout) {
            holder.layout = layout;
        }

        static void setTitle(GridItemHolder holder, TextView title) {
            holder.title = title;
        }

        static void setSubtitle(GridItemHolder holder, TextView subtitle) {
            holder.subtitle = subtitle;
        }

        static void setPlaceholder(GridItemHolder holder, View placeholder) {
            holder.placeholder = placeholder;
        }
    }
}
