package tv.perception.android.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.AutoCompleteTextView;

import tv.perception.clients.mobile.android.R;

/**
 * Auto-complete field whose gravity comes from the alignment value of the FormattedTextViewItem
 * style. FormattedTextView.applyAlignment keeps or mirrors that gravity by layout direction.
 */
public class FormattedAutoCompleteTextView extends AutoCompleteTextView {

    private int alignment;

    public FormattedAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        final TypedArray styledAttrs = context.obtainStyledAttributes(attrs, R.styleable.FormattedTextViewItem);
        // Index 0 of the styleable is the alignment. When it is absent the value is NO_GRAVITY,
        // and applyAlignment then leaves the gravity as XML set it.
        alignment = styledAttrs.getInt(0, Gravity.NO_GRAVITY);
        styledAttrs.recycle();
        applyAlignment();
    }

    /**
     * Uses the alignment read in the constructor, so calling it again gives the same result unless
     * the layout direction has changed.
     */
    public void applyAlignment() {
        FormattedTextView.applyAlignment(this, alignment);
    }

}
