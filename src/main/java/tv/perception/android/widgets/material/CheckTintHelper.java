/*
 * Builds state-based tints for the check box drawables of views that implement
 * IndeterminateCheckable. getTintedDrawable() loads and wraps the drawable, then applies the list
 * from createCheckTint(). That list uses the theme's primary color for checked boxes and a fixed
 * color for the other states, faded by the theme's disabled alpha when the box is disabled.
 */
package tv.perception.android.widgets.material;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.StateSet;
import android.util.TypedValue;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import checkable.IndeterminateCheckable;

import app.util2.UiHelper;

import tv.perception.clients.mobile.android.R;

class CheckTintHelper {
    public static int withAlpha(int color, float alpha) {
        // Scales the color's existing alpha instead of replacing it. For example, 255 times 0.25
        // is 63.75, which rounds to 64, while red, green and blue stay unchanged.
        int a = Math.round(Color.alpha(color) * alpha);
        int r = Color.red(color);
        int g = Color.green(color);
        int b = Color.blue(color);

        return Color.argb(a, r, g, b);
    }

    private static android.content.res.ColorStateList createCheckTint(Context context) {
        // Order matters because the first matching entry wins. Disabled is tested first so a
        // disabled checked box is still faded, and the wildcard comes last to catch every
        // remaining state.
        int[][] states = new int[][]{
                new int[] {-android.R.attr.state_enabled},    // Disabled
                new int[] {R.attr.state_indeterminate},   // Indeterminate
                new int[] {android.R.attr.state_checked},    // Checked
                StateSet.WILD_CARD
        };

        int primary = UiHelper.getColorAttr(R.attr.colorPrimary, context);
        int grey = withAlpha(0xFF888888, resolveFloatAttr(context, android.R.attr.disabledAlpha, 0.25f));
        int metal = 0xFF888888;

        int[] colors = new int[] {
                grey,
                metal,
                primary,
                metal
        };

        return new ColorStateList(states, colors);
    }

    private static float resolveFloatAttr(Context context, int attr, float defValue) {
        TypedValue tmpValue = new TypedValue();

        // Falls back to the default when the theme does not define the attribute; a defined value
        // is read as a float.
        if (context.getTheme().resolveAttribute(attr, tmpValue, true)) {
            return tmpValue.getFloat();
        }

        return defValue;
    }

    public static Drawable getTintedDrawable(View view, int drawableRes) {
        if (view instanceof IndeterminateCheckable) {
            ColorStateList tintColor = createCheckTint(view.getContext());
            // Wrapping lets the tint list apply through DrawableCompat on all API levels. A fresh
            // tint list is built for each call.
            Drawable drawable = DrawableCompat.wrap(ContextCompat.getDrawable(view.getContext(), drawableRes));

            DrawableCompat.setTintList(drawable, tintColor);

            return drawable;
        }
        else {
            throw new IllegalArgumentException("view must implement IndeterminateCheckable");
        }
    }
}
