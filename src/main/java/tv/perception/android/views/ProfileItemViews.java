/*
 * Binds profile list rows and headers from inflated layouts. bindProfileItem inflates
 * list_item_profile once and caches the name text and two icons in a ProfileItemHolder tag. On
 * every call it then sets the name and picks the icons: an add-profile entry, editable profiles
 * with clickable edit icons, or plain rows. A lock icon replaces the primary icon for locked
 * profiles. The edit icons carry the profile as their tag so the shared click listener can tell
 * which profile was tapped.
 */
package tv.perception.android.views;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import app.image.ColorUtils;
import app.util2.UiHelper;

import tv.perception.android.model.Profile;
import tv.perception.clients.mobile.android.R;

/**
 * Defines how profile items are displayed
 */
public class ProfileItemViews {

    /**
     * position is written only at inflation, so a recycled row keeps the index it was created
     * with.
     */
    public static class ProfileItemHolder {
        /**
         * Views cached at inflation, reached only through the static accessors that take the
         * holder as an argument.
         */
        private ImageView primaryIcon;
        private ImageView secondaryIcon;
        private TextView nameText;
        public int position;

        static ImageView getPrimaryIcon(ProfileItemHolder holder) {
            return holder.primaryIcon;
        }

        static ImageView getSecondaryIcon(ProfileItemHolder holder) {
            return holder.secondaryIcon;
        }

        static TextView getNameText(ProfileItemHolder holder) {
            return holder.nameText;
        }

        static void setPrimaryIcon(ProfileItemHolder holder, ImageView primaryIcon) {
            holder.primaryIcon = primaryIcon;
        }

        static void setSecondaryIcon(ProfileItemHolder holder, ImageView secondaryIcon) {
            holder.secondaryIcon = secondaryIcon;
        }

        static void setNameText(ProfileItemHolder holder, TextView nameText) {
            holder.nameText = nameText;
        }
    }

    /**
     * Binds a compact row with no edit icons and no click listener.
     */
    public static View createProfileItem(final Profile profile, final int index, final Context context, final View convertView, final ViewGroup parent) {
        return bindProfileItem(profile, index, context, convertView, parent, false, false, null);
    }

    /**
     * A non-null convertView must be a row this method inflated, since its tag is cast to
     * ProfileItemHolder without a check.
     */
    public static View bindProfileItem(final Profile profile, final int index, final Context context, final View convertView, final ViewGroup parent, final boolean isLarge, final boolean showEditIcons, final View.OnClickListener onClickListener) {
        View row = convertView;
        ProfileItemHolder holder;

        // Inflate the item
        if (row == null) {
            row = LayoutInflater.from(context).inflate(R.layout.list_item_profile, parent, false);

            // Cache the view
            holder = new ProfileItemHolder();
            ProfileItemHolder.setNameText(holder, (TextView) row.findViewById(R.id.Text));
            ProfileItemHolder.setPrimaryIcon(holder, (ImageView) row.findViewById(R.id.Icon1));
            ProfileItemHolder.setSecondaryIcon(holder, (ImageView) row.findViewById(R.id.Icon2));
            holder.position = index;
            // Change the tint of the secondary icon
            androidx.core.widget.ImageViewCompat.setImageTintList(ProfileItemHolder.getSecondaryIcon(holder), ColorStateList.valueOf(UiHelper.getColorAttr(R.attr.colorPrimary, context)));

            // Set the tag used to reuse the view
            row.setTag(holder);
        } else {
            // Get the existing holder
            holder = (ProfileItemHolder) row.getTag();
        }

        // Set the display content
        ProfileItemHolder.getNameText(holder).setText(profile.getName());

        // Only the large layout sets horizontal padding; otherwise the row keeps the padding it
        // already has.
        if (isLarge) {
            ProfileItemHolder.getNameText(holder).setPadding(context.getResources().getDimensionPixelSize(R.dimen.space_element), 0, context.getResources().getDimensionPixelSize(R.dimen.space_element), 0);
        }

        // Modify icons based on the profile
        if (profile.getGuid() == 0) {
            // This is the add profile button
            ProfileItemHolder.getPrimaryIcon(holder).setImageResource(R.drawable.ic_add_black_24dp);
            ColorUtils.tintPrimary(context, ProfileItemHolder.getPrimaryIcon(holder).getDrawable());
            ProfileItemHolder.getPrimaryIcon(holder).setVisibility(View.VISIBLE);
            // A background color of 0 replaces the ripple background an earlier edit-mode bind may
            // have left on this recycled icon.
            ProfileItemHolder.getPrimaryIcon(holder).setBackgroundColor(0);
            ProfileItemHolder.getSecondaryIcon(holder).setVisibility(View.GONE);
            ProfileItemHolder.getPrimaryIcon(holder).setClickable(false);
        } else {
            // showEditIcons only applies to real profiles; the add entry ignores it.
            if (showEditIcons) {
                // The user can edit the profile
                ProfileItemHolder.getPrimaryIcon(holder).setClickable(true);
                ProfileItemHolder.getPrimaryIcon(holder).setVisibility(View.VISIBLE);
                ProfileItemHolder.getPrimaryIcon(holder).setImageResource(R.drawable.ic_button_edit_light);
                // The edit drawable gets the theme's colorPrimary, the same tint the secondary
                // icon received at inflation.
                androidx.core.widget.ImageViewCompat.setImageTintList(ProfileItemHolder.getPrimaryIcon(holder), ColorStateList.valueOf(UiHelper.getColorAttr(R.attr.colorPrimary, context)));
                ProfileItemHolder.getSecondaryIcon(holder).setVisibility(View.VISIBLE);

                // The borderless ripple backgrounds come from a theme attribute, so pressed
                // feedback follows the current theme.
                ViewCompat.setBackground(ProfileItemHolder.getPrimaryIcon(holder), UiHelper.getDrawableAttr(android.R.attr.selectableItemBackgroundBorderless, context));
                ViewCompat.setBackground(ProfileItemHolder.getSecondaryIcon(holder), UiHelper.getDrawableAttr(android.R.attr.selectableItemBackgroundBorderless, context));

                // Assign the onClick
                ProfileItemHolder.getPrimaryIcon(holder).setOnClickListener(onClickListener);
                ProfileItemHolder.getSecondaryIcon(holder).setOnClickListener(onClickListener);
                ProfileItemHolder.getPrimaryIcon(holder).setTag(profile);
                ProfileItemHolder.getSecondaryIcon(holder).setTag(profile);
            } else {
                // Hide the icons
                ProfileItemHolder.getPrimaryIcon(holder).setVisibility(View.GONE);
                ProfileItemHolder.getSecondaryIcon(holder).setVisibility(View.GONE);
                // Zero backgrounds undo the ripples set when the row was last bound with edit
                // icons.
                ProfileItemHolder.getPrimaryIcon(holder).setBackgroundColor(0);
                ProfileItemHolder.getSecondaryIcon(holder).setBackgroundColor(0);
            }

            // Show if it's locked
            if (profile.isLocked()) {
                // The lock check runs after the edit branch, so for a locked profile the lock
                // replaces the edit icon even in edit mode, while the secondary icon keeps its
                // edit state.
                ProfileItemHolder.getPrimaryIcon(holder).setImageResource(R.drawable.ic_list_lock_light);
                ProfileItemHolder.getPrimaryIcon(holder).setVisibility(View.VISIBLE);
                ProfileItemHolder.getPrimaryIcon(holder).setBackgroundColor(0);

                // Tint the lock with the text color
                androidx.core.graphics.drawable.DrawableCompat.setTint(ProfileItemHolder.getPrimaryIcon(holder).getDrawable(), ProfileItemHolder.getNameText(holder).getCurrentTextColor());

                // Remove the clicker and click state
                ProfileItemHolder.getPrimaryIcon(holder).setOnClickListener(null);
                // With its listener and clickability removed, the lock icon does nothing when
                // tapped, while in edit mode the secondary icon can still fire the listener.
                ProfileItemHolder.getPrimaryIcon(holder).setClickable(false);
            }

        }

        return row;
    }

    /**
     * The header layout's root must be a TextView, since the row itself is cast and given the
     * title; a recycled view is used as it is.
     */
    public static View createProfileHeader(final Context context, final View convertView, final ViewGroup parent, final String title) {
        View row = convertView;

        // Inflate the item
        if (convertView == null)
            row = LayoutInflater.from(context).inflate(R.layout.list_item_profile_list_header, parent, false);

        // Set the display content
        ((TextView) row).setText(title);

        return row;
    }
}
