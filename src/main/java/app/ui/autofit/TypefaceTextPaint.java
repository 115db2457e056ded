/*
 * A TextPaint starting with FontLoader's default font, keeping the platform default when none is
 * returned.
 */
package app.ui.autofit;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextPaint;

import app.util2.FontLoader;

public class TypefaceTextPaint extends TextPaint {

    public TypefaceTextPaint(Context context) {
        Typeface typeface = FontLoader.getDefaultFont(context);
        if (typeface != null) {
            setTypeface(typeface);
        }
    }
}
