package tv.perception.android.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.Spannable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import app.ui.autofit.PaddingLineHeightSpan;
import app.util2.TextHelper;
import app.util2.UiHelper;

import tv.perception.clients.mobile.android.R;

/**
 * Text view that reformats its XML text as soon as it is built. wrapLines first runs the text
 * transforms (capitalise, then prefix, then suffix), then splits the text into paragraphs and adds
 * a spacing span after each one but the last. After that the styled alignment and paddings are
 * applied. The static alignment and padding helpers are shared with the other Formatted views.
 */
public class FormattedTextView extends AppCompatTextView {

    private boolean capitalize;
    /**
     * TypedArray.getString gives null when the attribute is absent, and the transforms test for
     * exactly that.
     */
    private String prefix, suffix;
    private int alignment;
    /**
     * Read from indices 3 and 4; applyPadding uses them only under RTL.
     */
    private int paddingLeft, paddingRight;

    public FormattedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        final TypedArray styledAttrs = context.obtainStyledAttributes(attrs, R.styleable.FormattedTextViewItem);
        capitalize = styledAttrs.getBoolean(1, false);
        prefix = styledAttrs.getString(7);
        suffix = styledAttrs.getString(6);
        alignment = styledAttrs.getInt(0, Gravity.NO_GRAVITY);
        paddingLeft = styledAttrs.getDimensionPixelSize(3, 0);
        paddingRight = styledAttrs.getDimensionPixelSize(4, 0);
        styledAttrs.recycle();
        applyFormatting();
    }

    private void appendText(Editable editableText, String text, int spacingHeight, boolean span) {
        // The start is taken before appending, so the span covers exactly the new piece, including
        // its trailing newline.
        int spanStart = editableText.length();
        editableText.append(text);
        int spanEnd = editableText.length();
        if (span) editableText.setSpan(new PaddingLineHeightSpan(0, spacingHeight), spanStart, spanEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    // Keeps the horizontal alignment in RTL mode and mirrors it otherwise
    public static void applyAlignment(TextView textView, int alignment) {
        // Only RIGHT, LEFT and RIGHT|CENTER_VERTICAL are handled. Any other value, such as CENTER
        // or LEFT|CENTER_VERTICAL, leaves the current gravity as is in both branches.
        if (UiHelper.isRtl() && alignment != Gravity.NO_GRAVITY) {
            if (alignment == Gravity.RIGHT)
                textView.setGravity(Gravity.RIGHT);
            else if (alignment == Gravity.LEFT)
                textView.setGravity(Gravity.LEFT);
            else if (alignment == (Gravity.RIGHT | Gravity.CENTER_VERTICAL))
                textView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        } else if (!UiHelper.isRtl() && alignment != Gravity.NO_GRAVITY) {
            if (alignment == Gravity.RIGHT)
                textView.setGravity(Gravity.LEFT);
            else if (alignment == Gravity.LEFT)
                textView.setGravity(Gravity.RIGHT);
            else if (alignment == (Gravity.RIGHT | Gravity.CENTER_VERTICAL))
                textView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        }
    }

    public static void applyPadding(TextView textView, int left, int top, int right, int bottom) {
        // In LTR nothing is changed, so the XML paddings stay and the styled ones are ignored.
        if (UiHelper.isRtl())
            textView.setPadding(left, top, right, bottom);
    }

    public int getSpacingHeight() {
        // Example: a 20 px text size gives 12 px of extra height after each paragraph.
        return Math.round(getTextSize() * 0.6f);
    }

    public void applyTextTransforms() {
        // Upper-cases the first character and lower-cases the rest, so "hELLO wORLD" becomes
        // "Hello world". wrapLines only calls this for non-empty text, which substring(0, 1)
        // requires.
        if (capitalize) {
            final String text = getText().toString();
            setText(text.substring(0, 1).toUpperCase() + text.substring(1).toLowerCase());
        }
        // Each call adds the prefix and suffix again, so running the transforms twice on the same
        // text doubles them.
        if (prefix != null) setText(prefix + getText());
        if (suffix != null) setText(getText() + suffix);
    }

    public void applyFormatting() {
        wrapLines();
        applyAlignment(this, alignment);
        applyPadding(this, paddingLeft, getPaddingTop(), paddingRight, getPaddingBottom());
    }

    // Splits the text into paragraphs and adds extra spacing after every paragraph but the last
    public void wrapLines() {
        // Empty text skips everything, including prefix and suffix.
        if (getText().length() > 0) {
            applyTextTransforms();
            String[] paragraphs = TextHelper.splitParagraphs(getText().toString());
            if (paragraphs.length > 1) {
                // Clearing into an EDITABLE buffer makes getEditableText return a buffer that the
                // pieces can be appended to.
                setText("", BufferType.EDITABLE);
                final int spacingHeight = getSpacingHeight();
                int i = 0;
                for (String paragraph : paragraphs) {
                    boolean lastPiece = i == paragraphs.length - 1;
                    // With three paragraphs, the first two get a trailing newline and a spacing
                    // span, and the third is added bare.
                    appendText(getEditableText(), paragraph + (lastPiece ? "" : "\n"), spacingHeight, !lastPiece);
                    i++;
                }
                // Switches back to a normal buffer once all pieces are in.
                setText(getText(), BufferType.NORMAL);
            } else {
                // A single paragraph is set plainly, with no spacing span.
                setText(paragraphs[0], BufferType.NORMAL);
            }
        }
    }

}
