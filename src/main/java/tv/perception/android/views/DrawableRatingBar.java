package tv.perception.android.views;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatRatingBar;
import androidx.core.content.ContextCompat;

import tv.perception.clients.mobile.android.R;

/**
 * Rating bar drawn with the app's star drawables: an outlined star for the empty part and a full
 * star for the rating, tinted with the theme's accent and secondary font colors.
 */
public class DrawableRatingBar extends AppCompatRatingBar {

    public DrawableRatingBar(Context context) {
        this(context, null);
    }

    public DrawableRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyStarDrawables(context);
    }

    private void applyStarDrawables(Context context) {
        Drawable empty = ContextCompat.getDrawable(context, R.drawable.ic_star_border_white_24dp);
        Drawable partial = ContextCompat.getDrawable(context, R.drawable.ic_star_border_white_24dp);
        Drawable full = ContextCompat.getDrawable(context, R.drawable.ic_star_white_24dp);
        if (empty == null || partial == null || full == null) {
            return;
        }
        LayerDrawable stars = new LayerDrawable(new Drawable[]{empty, partial, full});
        stars.setId(0, android.R.id.background);
        stars.setId(1, android.R.id.secondaryProgress);
        stars.setId(2, android.R.id.progress);
        // The tiled copy repeats one star per step, so the bar shows getNumStars() stars.
        setProgressDrawableTiled(stars);

        setProgressTintList(ColorStateList.valueOf(resolveColor(context, R.attr.colorAccent)));
        ColorStateList emptyTint = ColorStateList.valueOf(resolveColor(context, R.attr.colorFontSecondary));
        setSecondaryProgressTintList(emptyTint);
        setProgressBackgroundTintList(emptyTint);
    }

    private static int resolveColor(Context context, int attr) {
        TypedValue value = new TypedValue();
        if (context.getTheme().resolveAttribute(attr, value, true)) {
            return value.resourceId != 0 ? ContextCompat.getColor(context, value.resourceId) : value.data;
        }
        return 0xFF888888;
    }
}
