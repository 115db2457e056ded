package tv.perception.android.helper;

import android.app.Activity;
import android.content.Context;
import android.text.Layout;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;

/**
 * View helpers of the older screens: soft keyboard, text that does not fit, and colours that fade
 * in while scrolling.
 */
public class KeyboardHelper {

    /**
     * Shows the soft keyboard for the view that has the focus, if any.
     */
    public static void showKeyboard(Activity activity) {
        View focus = activity.getCurrentFocus();
        InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (focus != null && manager != null) {
            manager.showSoftInput(focus, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * The text is cut off with an ellipsis, or has more lines than it may show. False before the
     * view is laid out.
     */
    public static boolean isEllipsized(TextView textView) {
        Layout layout = textView.getLayout();
        if (layout == null) {
            return false;
        }
        int lines = layout.getLineCount();
        if (lines > textView.getMaxLines()) {
            return true;
        }
        return lines > 0 && layout.getEllipsisCount(lines - 1) > 0;
    }

    public static void setTextColorRes(TextView textView, @ColorRes int colorRes) {
        textView.setTextColor(ContextCompat.getColor(textView.getContext(), colorRes));
    }

    /**
     * The colour with an opacity that follows the scroll fraction, from transparent at 0 to
     * opaque at 1.
     */
    public static int colorForScroll(Context context, @ColorRes int colorRes, float fraction) {
        float clamped = Math.max(0f, Math.min(1f, fraction));
        return ColorUtils.setAlphaComponent(ContextCompat.getColor(context, colorRes), Math.round(clamped * 255));
    }
}
