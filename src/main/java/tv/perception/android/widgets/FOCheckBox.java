package tv.perception.android.widgets;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatCheckBox;

import app.util2.FontLoader;

/**
 * This class takes care of applying the correct default font to checkboxes
 */
public class FOCheckBox extends AppCompatCheckBox {
    /**
     * This is the only constructor, and it applies the default font during inflation.
     */
    public FOCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        initFont(context);
    }

    /**
     * Applies the default font to a dynamically created FOCheckBox.
     */
    public void applyFont(Context context) {
        Typeface tf = FontLoader.getDefaultFont(context);

        // With no default font available, the checkbox keeps its current typeface.
        if (tf != null) {
            setTypeface(tf);
        }
    }

    /**
     * Applies the default font when the checkbox is created.
     */
    public void initFont(Context context) {
        applyFont(context);
    }
}
