package tv.perception.android.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;

import tv.perception.clients.mobile.android.R;

/**
 * Edit field that applies the styled alignment through FormattedTextView.applyAlignment, except
 * for plain number fields. Those are kept left-aligned both when alignment is applied and when the
 * input type is set.
 */
public class FormattedEditText extends EditText {

    private int alignment;

    public FormattedEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        final TypedArray styledAttrs = context.obtainStyledAttributes(attrs, R.styleable.FormattedTextViewItem);
        alignment = styledAttrs.getInt(0, Gravity.NO_GRAVITY);
        styledAttrs.recycle();
        applyAlignment();
    }

    /**
     * The check is strict equality. TYPE_CLASS_NUMBER combined with flags such as signed or
     * decimal does not match, so such a field still gets the styled alignment.
     */
    public void applyAlignment() {
        // Number fields stay left aligned
        if (getInputType() != InputType.TYPE_CLASS_NUMBER)
            FormattedTextView.applyAlignment(this, alignment);
    }

    @Override
    public void setInputType(int type) {
        // Forces LEFT whenever the type becomes plain number. Switching later to another type does
        // not bring the styled alignment back until applyAlignment is called again.
        super.setInputType(type);
        if (type == InputType.TYPE_CLASS_NUMBER)
            setGravity(Gravity.LEFT);
    }

}
