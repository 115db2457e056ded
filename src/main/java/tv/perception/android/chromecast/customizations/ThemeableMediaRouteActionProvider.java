/*
 * Makes the toolbar cast button with its remote indicator recoloured to suit the app theme. After
 * the base class creates the button, the indicator drawable is read from the media router style,
 * tinted, and set back on the button.
 */
package tv.perception.android.chromecast.customizations;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.view.ContextThemeWrapper;

import androidx.mediarouter.app.MediaRouteActionProvider;
import androidx.mediarouter.app.MediaRouteButton;

import app.cast.ThemeHelper;
import tv.perception.clients.mobile.android.R;

public class ThemeableMediaRouteActionProvider
    extends MediaRouteActionProvider
{
    public ThemeableMediaRouteActionProvider(Context context) {
        super(context);
    }

    @Override
    public MediaRouteButton onCreateMediaRouteButton() {
        MediaRouteButton button = super.onCreateMediaRouteButton();
        tintRemoteIndicator(button);
        return button;
    }

    private void tintRemoteIndicator(MediaRouteButton button) {
        if (button == null) {
            return;
        }

        Resources res = getContext().getResources();
        // Attributes are resolved through Theme_MediaRouter rather than the plain context theme,
        // with mediaRouteButtonStyle as the default style.
        ContextThemeWrapper wrapper = new ContextThemeWrapper(getContext(), R.style.Theme_MediaRouter);

        TypedArray a = wrapper.obtainStyledAttributes(
            /* AttributeSet */ null /* attrs */,
            tv.perception.clients.mobile.android.R.styleable.MediaRouteButton,
            R.attr.mediaRouteButtonStyle,
            /* defStyleRes */ 0);

        // Entry 2 of the MediaRouteButton styleable is read and used as the indicator drawable.
        int index = 2;
        Drawable drawable = a.getDrawable(index);

        // The array is released as soon as the drawable is taken; the drawable itself stays usable
        // after that.
        a.recycle();

        // When the style gives no drawable, the button keeps the indicator it was created with.
        if (drawable != null) {
            int color;
            if (ThemeHelper.isDialogTheme(getContext())) {
                color = res.getColor(R.color.skincolor);
            } else {
                color = res.getColor(R.color.white);
            }

            androidx.core.graphics.drawable.DrawableCompat.setTint(drawable, color);
            // The button's current drawable state, such as pressed or disabled, is copied so the
            // new indicator shows it at once.
            drawable.setState(button.getDrawableState());
            button.setRemoteIndicatorDrawable(drawable);
        }
    }
}
