package tv.perception.android.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.Gravity;

import com.google.android.material.textfield.TextInputEditText;

import tv.perception.clients.mobile.android.R;

/**
 * Material text-input field with the same alignment rules as FormattedEditText. The styled
 * alignment goes through FormattedTextView.applyAlignment unless the field takes plain numbers,
 * which stay left-aligned.
 */
public class FormattedTextInputEditText extends TextInputEditText {

    private int alignment;

    public FormattedTextInputEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        final TypedArray styledAttrs = context.obtainStyledAttributes(attrs, R.styleable.FormattedTextViewItem);
        // Alignment sits at index 0 of the styleable and falls back to NO_GRAVITY. With that value
        // applyAlignment changes nothing.
        alignment = styledAttrs.getInt(0, Gravity.NO_GRAVITY);
        styledAttrs.recycle();
        applyAlignment();
    }

    /**
     * Only an exact TYPE_CLASS_NUMBER is skipped. A number type with extra flags, for example
     * decimal, is still aligned from the style.
     */
    public void applyAlignment() {
        // Number fields stay left aligned
        if (getInputType() != InputType.TYPE_CLASS_NUMBER)
            FormattedTextView.applyAlignment(this, alignment);
    }

    @Override
    public void setInputType(int type) {
        // Leaving the number type keeps the LEFT gravity set here until applyAlignment runs again.
        super.setInputType(type);
        if (type == InputType.TYPE_CLASS_NUMBER)
            setGravity(Gravity.LEFT);
    }

}
