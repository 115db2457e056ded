/*
 * Centres a view's content with equal left and right padding once the view's measured width
 * exceeds a maximum width resource, and never goes below a minimum padding resource.
 */
package app.util2;

import android.content.res.Resources;
import android.view.View;

import androidx.annotation.DimenRes;

/**
 * Sets horizontal padding so the view content does not exceed the given maximum width.
 */

public class ViewPaddingHelper {

    public static void applyCenteredPadding(View view, @DimenRes int maxWidth, @DimenRes int minPadding) {
        Resources res = view.getResources();
        float widthDp = DeviceUtils.pxToDp(view.getContext(), view.getMeasuredWidth());
        int minPaddingPx = minPadding == 0 ? 0 : res.getDimensionPixelSize(minPadding);

        int maxWidthPx = (int) res.getDimension(maxWidth) - (2 * minPaddingPx);

        float maxWidthDp = (int) DeviceUtils.pxToDp(view.getContext(), maxWidthPx);
        int padding = minPaddingPx;
        // The view must already be measured. Example: a measured width of 1200 px, a maximum of
        // 800 px and a minimum padding of 16 px give maxWidthPx 768 and padding (1200 - 768) / 2 =
        // 216 on each side.
        if (widthDp > maxWidthDp) {
            float diff = view.getMeasuredWidth() - maxWidthPx;
            padding = (int) Math.max(diff / 2f, minPadding == 0 ? 0 : res.getDimension(minPadding));
        }
        view.setPadding(padding, view.getPaddingTop(), padding, view.getPaddingBottom());
    }
}
