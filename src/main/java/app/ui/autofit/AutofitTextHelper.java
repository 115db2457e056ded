/*
 * Shrinks a TextView's text so it fits the available width within its line limit, searching sizes
 * between 0 and the size the view had when the helper was built, then clamping to a minimum that
 * defaults to 8sp. While enabled, text and layout changes refit through autofit, as do changes to
 * min size, max lines or precision. autofitText measures with a private TextPaint and findBestSize
 * narrows the size by bisection. Disabling detaches both listeners and restores the original size.
 */
package app.ui.autofit;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.SingleLineTransformationMethod;
import android.text.method.TransformationMethod;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;

import tv.perception.clients.mobile.android.R;

public class AutofitTextHelper {

    private TextView textView;
    private TextPaint paint;
    private float minTextSize;
    private float maxTextSize;
    /**
     * Pixel text size at creation; copied into maxTextSize as the search ceiling and restored on
     * disable.
     */
    private float baseTextSize;
    private float precision;
    private int maxLines;
    private boolean enabled;
    private TextWatcher textWatcher = new TextChangeWatcher();
    private Object layoutListener;
    private boolean updating;
    private ArrayList<OnSizeChangeListener> listeners;

    private AutofitTextHelper(TextView view) {
        DisplayMetrics metrics = view.getContext().getResources().getDisplayMetrics();
        this.textView = view;
        this.paint = new TypefaceTextPaint(view.getContext());
        setBaseTextSize(view.getTextSize());
        this.maxLines = getEffectiveMaxLines(view);
        this.minTextSize = (8 * metrics.scaledDensity); // 8sp converted to pixels
        this.maxTextSize = baseTextSize;
        this.precision = 0.5f;
    }

    private static void autofitText(TextView textView, TextPaint paint, float minTextSize, float maxTextSize, int maxLines, float precision) {
        // Zero, negative or Integer.MAX_VALUE line limits give no usable bound, and a view with no
        // width inside its padding, as before its first layout, cannot be measured; both leave the
        // size as it is.
        if (maxLines <= 0 || maxLines == Integer.MAX_VALUE) {
            return;
        }

        int targetWidth = textView.getWidth() - textView.getPaddingLeft() - textView.getPaddingRight();
        if (targetWidth <= 0) {
            return;
        }

        CharSequence text = textView.getText();
        // Text is measured as displayed, after the transformation method, so transformed text
        // wraps here as it does on screen.
        TransformationMethod method = textView.getTransformationMethod();
        if (method != null) {
            text = method.getTransformation(text, textView);
        }

        Context context = textView.getContext();
        Resources resources = context == null ? Resources.getSystem() : context.getResources();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();

        // The helper's own paint copies the view's paint before sizing, so measuring leaves the
        // view's paint alone.
        paint.set(textView.getPaint());
        paint.setTextSize(maxTextSize);

        // The search runs only when text does not fit at the largest size: one line wider than the
        // target, or more wrapped lines than allowed. Otherwise maxTextSize is applied as is.
        if ((maxLines == 1 && paint.measureText(text, 0, text.length()) > targetWidth)
                || countLines(text, paint, maxTextSize, targetWidth, displayMetrics) > maxLines) {
            maxTextSize = findBestSize(text, paint, targetWidth, maxLines, 0, maxTextSize, precision, displayMetrics);
        }

        // The minimum wins over the search, so very long text can still overflow at the minimum
        // size.
        if (maxTextSize < minTextSize) {
            maxTextSize = minTextSize;
        }

        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, maxTextSize);
    }

    public static AutofitTextHelper create(TextView textView) {
        return createFromAttributes(textView, null, 0);
    }

    public static AutofitTextHelper createFromAttributes(TextView textView, AttributeSet attrs, int defStyle) {
        // A new helper starts disabled, so setEnabled(true) attaches the listeners and fits once,
        // while false changes nothing.
        AutofitTextHelper helper = new AutofitTextHelper(textView);

        boolean enabled = true;

        if (attrs != null) {
            Context context = textView.getContext();
            int minTextSize = (int) helper.minTextSize;
            float precision = helper.precision;

            // Entries are read by index: 2 as the enabled flag, 0 as the minimum size in pixels, 1
            // as the precision, each defaulting to the helper's current value.
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.AutofitTextView, defStyle, 0);
            enabled = typedArray.getBoolean(2, enabled);
            minTextSize = typedArray.getDimensionPixelSize(0, minTextSize);
            precision = typedArray.getFloat(1, precision);
            typedArray.recycle();

            helper.setMinTextSize(TypedValue.COMPLEX_UNIT_PX, minTextSize)
                    .setPrecision(precision);
        }

        return helper.setEnabled(enabled);
    }

    private static float findBestSize(CharSequence text, TextPaint textPaint, float targetWidth, int maxLines, float low, float high, float precision, DisplayMetrics displayMetrics) {
        // Bisection over [low, high] in pixels: low 0 and high 40 tries 20; if 20 wraps into 3
        // lines with a limit of 2, the next try is 10 in [0, 20]. A one-line limit skips the
        // layout and counts as 1 line.
        float mid = (low + high) / 2.0f;
        int lineCount = 1;
        StaticLayout layout = null;

        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, mid, displayMetrics));

        if (maxLines != 1) {
            layout = new StaticLayout(text, textPaint, (int) targetWidth, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, true);
            lineCount = layout.getLineCount();
        }

        // Too many lines narrows to the lower half, or returns low once the interval is under
        // precision; too few lines moves to the upper half.
        if (lineCount > maxLines) {
            return (high - low) < precision ? low : findBestSize(text, textPaint, targetWidth, maxLines, low, mid, precision, displayMetrics);
        }

        else if (lineCount < maxLines) {
            return findBestSize(text, textPaint, targetWidth, maxLines, mid, high, precision, displayMetrics);
        }

        else {
            // With the line count right, the widest line decides: wider than the target goes down,
            // narrower goes up, exact returns mid, and an interval under precision returns low.
            float maxLineWidth;

            if (maxLines == 1) {
                maxLineWidth = textPaint.measureText(text, 0, text.length());
            }

            else {
                maxLineWidth = 0;

                for (int i = 0; i < lineCount; i++) {
                    if (layout.getLineWidth(i) > maxLineWidth) {
                        maxLineWidth = layout.getLineWidth(i);
                    }
                }
            }

            if ((high - low) < precision) {
                return low;
            }

            else if (maxLineWidth > targetWidth) {
                return findBestSize(text, textPaint, targetWidth, maxLines, low, mid, precision, displayMetrics);
            }

            else if (maxLineWidth < targetWidth) {
                return findBestSize(text, textPaint, targetWidth, maxLines, mid, high, precision, displayMetrics);
            }

            else {
                return mid;
            }
        }
    }

    private static int countLines(CharSequence text, TextPaint paint, float size, float width, DisplayMetrics metrics) {
        // With COMPLEX_UNIT_PX applyDimension returns the size unchanged; the layout wraps at the
        // given width with no extra spacing.
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, size, metrics));
        StaticLayout layout = new StaticLayout(text, paint, (int) width, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, true);
        return layout.getLineCount();
    }

    private static int getEffectiveMaxLines(TextView view) {
        // A single-line transformation counts as one line whatever the view's maxLines is.
        return view.getTransformationMethod() instanceof SingleLineTransformationMethod ? 1 : view.getMaxLines();
    }

    private void notifyListeners(float newSize, float oldSize) {
        if (listeners == null) {
            return;
        }

        for (OnSizeChangeListener listener : listeners) {
            listener.onSizeChanged(newSize, oldSize);
        }
    }

    private void setMinTextSizePx(float minTextSize) {
        // Refits only on a real change, as do setMaxLines and setPrecision.
        if (minTextSize != this.minTextSize) {
            this.minTextSize = minTextSize;
            autofit();
        }
    }

    private void setBaseTextSize(float baseTextSize) {
        if (this.baseTextSize != baseTextSize) {
            this.baseTextSize = baseTextSize;
        }
    }

    @SuppressWarnings("unused")
    public AutofitTextHelper setMinTextSizeSp(float minTextSizeSp) {
        return setMinTextSize(TypedValue.COMPLEX_UNIT_SP, minTextSizeSp);
    }

    public AutofitTextHelper setMinTextSize(int unit, float size) {
        // Sizes become pixels by the context's display metrics, or system metrics without a
        // context; e.g. 12sp at scaledDensity 2 is 24px.
        Context context = textView.getContext();
        Resources resources = context == null ? Resources.getSystem() : context.getResources();
        setMinTextSizePx(TypedValue.applyDimension(unit, size, resources.getDisplayMetrics()));
        return this;
    }

    public AutofitTextHelper setEnabled(boolean enabled) {
        if (this.enabled != enabled) {
            this.enabled = enabled;

            // The listener is created once and kept, so removal detaches the same instance that
            // was added.
            if (layoutListener == null) {
                layoutListener = new View.OnLayoutChangeListener() {
                    @Override
                    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                        autofit();
                    }
                };
            }

            if (enabled) {
                textView.addTextChangedListener(textWatcher);
                textView.addOnLayoutChangeListener((View.OnLayoutChangeListener) layoutListener);
                autofit();
            }
            else {
                textView.removeTextChangedListener(textWatcher);
                textView.removeOnLayoutChangeListener((View.OnLayoutChangeListener) layoutListener);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, baseTextSize);
            }
        }

        return this;
    }

    public AutofitTextHelper setMaxLines(int maxLines) {
        if (this.maxLines != maxLines) {
            this.maxLines = maxLines;
            autofit();
        }

        return this;
    }

    public AutofitTextHelper setPrecision(float precision) {
        if (this.precision != precision) {
            this.precision = precision;
            autofit();
        }

        return this;
    }

    public void autofit() {
        // Sizes are read before and after fitting; listeners hear only of a real change, new size
        // first.
        float oldSize = textView.getTextSize();

        updating = true;
        autofitText(textView, paint, minTextSize, maxTextSize, maxLines, precision);
        updating = false;

        float newSize = textView.getTextSize();

        if (newSize != oldSize) {
            notifyListeners(newSize, oldSize);
        }
    }

    public interface OnSizeChangeListener {
        void onSizeChanged(float newSize, float oldSize);
    }

    private class TextChangeWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            // Each edit refits; the other two callbacks do nothing.
            autofit();
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    }
}
