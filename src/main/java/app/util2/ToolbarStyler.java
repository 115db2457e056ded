/*
 * Recolours a Toolbar from the current theme, using theme attributes for the background, title and
 * subtitle colours. It then tints the navigation icon and each action icon, gives buttons a ripple
 * background, and sets menu item text colours according to whether each item is enabled. Finally
 * it sets the status bar colour and whether its icons are drawn dark. useSkinColor switches icons
 * to the skin colour, text to black and the status bar to white with dark icons; without it these
 * are all white.
 */
package app.util2;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;

import androidx.appcompat.view.menu.ActionMenuItemView;
import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.Toolbar;

import tv.perception.clients.mobile.android.R;

import app.image.ColorUtils;

public class ToolbarStyler {

    /**
     * iconPosition indexes the TextView compound drawables (0 left, 1 top, 2 right, 3 bottom). The
     * three colour arguments are resource ids, not colour values.
     */
    public static void styleActionMenuItem(Activity activity, final ActionMenuItemView item, final int iconPosition, final int iconColorId, final int defaultTextColorId, final int disabledTextColorId) {
        applyMenuItemStyle(activity, item, iconPosition, iconColorId, defaultTextColorId, disabledTextColorId);
    }

    public static void styleToolbar(Activity activity, Toolbar toolbar, boolean useSkinColor) {
        if (toolbar != null) {
            int backgroundColor = UiHelper.getColorAttr(R.attr.backgroundColor, activity);
            int titleColor = UiHelper.getColorAttr(R.attr.colorFontPrimary, activity);
            int subtitleColor = UiHelper.getColorAttr(R.attr.colorFontSecondary, activity);
            // These hold colour resource ids, which are resolved with ContextCompat.getColor only
            // when applied.
            int navigationIconColor = useSkinColor ? R.color.skincolor : R.color.white;
            int actionIconColor = useSkinColor ? R.color.skincolor : R.color.white;
            int actionTextColor = useSkinColor ? R.color.black : R.color.white;
            int actionDisabledColor = useSkinColor ? R.color.skincolor : R.color.white;
            toolbar.setBackgroundColor(backgroundColor);
            toolbar.setTitleTextColor(titleColor);
            toolbar.setSubtitleTextColor(subtitleColor);

            // Navigation icon
            Drawable dr = toolbar.getNavigationIcon();
            ColorUtils.tintDrawable(dr, androidx.core.content.ContextCompat.getColor(activity, navigationIconColor));

            // Menu icons
            for (int i = 0; i < toolbar.getChildCount(); i++) {
                View view = toolbar.getChildAt(i);
                if (view instanceof ImageButton) {
                    dr = ((ImageButton) view).getDrawable();
                    ColorUtils.tintDrawable(dr, androidx.core.content.ContextCompat.getColor(activity, actionIconColor));
                    applyRippleBackground(activity, view);
                } else if (view instanceof ActionMenuView) {
                    for (int j = 0; j < ((ActionMenuView) view).getChildCount(); j++) {
                        final View innerView = ((ActionMenuView) view).getChildAt(j);
                        if (innerView instanceof ImageButton) {
                            dr = ((ImageButton) innerView).getDrawable();
                            ColorUtils.tintDrawable(dr, androidx.core.content.ContextCompat.getColor(activity, actionIconColor));
                            applyRippleBackground(activity, innerView);
                            // An ImageButton is fully handled here, so the ActionMenuItemView
                            // check is skipped for it.
                            continue;
                        }
                        if (innerView instanceof ActionMenuItemView) {
                            // Posts one task for each of the four compound drawable slots, each
                            // styling slot k; the work runs later on the view's message queue
                            // rather than during this loop.
                            for (int k = 0; k < ((ActionMenuItemView) innerView).getCompoundDrawables().length; k++) {
                                final int iconPos = k;
                                // The loop counter is copied into the final iconPos because a
                                // lambda can only capture effectively final locals.
                                innerView.post(() -> applyMenuItemStyle(activity, (ActionMenuItemView) innerView, iconPos, actionIconColor, actionTextColor, actionDisabledColor));
                            }
                        }
                    }
                }
            }
        }
        // Status bar
        applyStatusBar(
                activity,
                useSkinColor ? androidx.core.content.ContextCompat.getColor(activity, R.color.white) : UiHelper.getColorAttr(android.R.attr.statusBarColor, activity),
                useSkinColor
        );
    }

    /**
     * Sets the ripple first, then tints the icon, then chooses the text colour from the item's
     * enabled state at the moment this runs.
     */
    private static void applyMenuItemStyle(final Activity activity, ActionMenuItemView item, int iconPosition, int iconColor, int defaultTextColor, int disabledTextColorId) {
        applyRippleBackground(activity, item);
        ColorUtils.tintDrawable(item.getCompoundDrawables()[iconPosition], androidx.core.content.ContextCompat.getColor(activity, iconColor));
        // Disabled items use the disabled colour at alpha 76 of 255, about 30 % opacity.
        if (item.isEnabled())
            item.setTextColor(androidx.core.content.ContextCompat.getColor(activity, defaultTextColor));
        else
            item.setTextColor(UiHelper.getColorResWithAlpha(activity, disabledTextColorId, 76));
    }

    private static void applyRippleBackground(Context context, View view) {
        int[] attrs = new int[] { R.attr.selectableItemBackground };
        // The drawable is read before recycle() because the TypedArray must not be used after it
        // is returned to the pool.
        TypedArray ta = context.obtainStyledAttributes(attrs);
        Drawable bg = ta.getDrawable(0);
        ta.recycle();
        view.setBackground(bg);
    }

    /**
     * @param activity
     * @param statusBarColor Цвет статус-бара, применяется начиная с Android 6.0, иначе статус-бар черный
     * @param useSkinColor Светлый статус-бар с темными иконками (начиная с Android 6.0)
     */
    private static void applyStatusBar(Activity activity, int statusBarColor, boolean useSkinColor) {
        // This flag lets the window paint its own status bar background, which setStatusBarColor
        // depends on.
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { // API 23 - Marshmallow
            activity.getWindow().setStatusBarColor(statusBarColor);
            int option = activity.getWindow().getDecorView().getSystemUiVisibility();
            // Only the light-status-bar bit is set or cleared, and the other visibility flags are
            // kept; for example, useSkinColor false clears just that bit.
            option = useSkinColor
                    ? (option | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR)
                    : (option & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            activity.getWindow().getDecorView().setSystemUiVisibility(option);
        } else {
            // Below API 23 both statusBarColor and useSkinColor are ignored and the bar is painted
            // black.
            activity.getWindow().setStatusBarColor(Color.BLACK);
        }
    }
}
