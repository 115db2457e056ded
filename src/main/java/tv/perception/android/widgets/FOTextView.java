/*
 * A text view that swaps in the app's default font when it is inflated from a layout. It keeps the
 * current typeface if the font loader returns null.
 */
package tv.perception.android.widgets;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import app.util2.FontLoader;

public class FOTextView extends AppCompatTextView {
    public FOTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initFont(context, Typeface.NORMAL);
    }

    /** Applies the default font to a dynamically created FOTextView */
    public void applyFont(Context context, int style) {
        Typeface tf = FontLoader.getDefaultFont(context);
        if (tf != null) {
            // A non-normal style goes through the two-argument setTypeface, so bold or italic is
            // applied to the loaded font. The normal style uses the font as loaded.
            if (style != Typeface.NORMAL) {
                setTypeface(tf, style);
            } else {
                setTypeface(tf);
            }
        }
    }

    /** Applies the default font with the given style */
    public void initFont(Context context, int style) {
        applyFont(context, style);
    }
}
