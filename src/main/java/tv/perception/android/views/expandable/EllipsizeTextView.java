/*
 * Builds a shortened copy of the original text that fits within maxLinesNum lines and ends in an
 * ellipsis. It uses the current Layout's line breaks to take the lines and the paint's glyph
 * bounds to measure widths. computeEllipsizedText runs from onSizeChanged, or when a subclass
 * calls it, and stores its result in ellipsizedText along with the ellipsized flag. The original
 * text, ellipsized text and line limit are saved with the instance state inside a Bundle that also
 * holds the parent state.
 */
package tv.perception.android.views.expandable;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.AttributeSet;

import tv.perception.android.views.FormattedTextView;

public class EllipsizeTextView extends FormattedTextView
{
    /**
     * Source text for ellipsizing; line offsets from the current layout are used as indexes into
     * it, so it should match the displayed text.
     */
    private String originalText;
    /**
     * Null when no truncation was produced; MoreTextView treats a non-null value as the signal to
     * show the button.
     */
    private String ellipsizedText;

    private int maxLinesNum;

    /**
     * Set by computeEllipsizedText and never cleared there; only setIsEllipsized resets it. It is
     * not part of the saved state.
     */
    private boolean ellipsized;

    public EllipsizeTextView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    protected void computeEllipsizedText()
    {
        // Before the first layout pass there are no line breaks to measure, so nothing is
        // computed.
        if (getLayout() == null) {
            return;
        }

        final StringBuilder stringBuilder = new StringBuilder();
        // Only truncates when the text needs more lines than allowed. With a limit of 0 the loop
        // does not run and the result stays null unless the flag is already set.
        if (getLayout().getLineCount() > maxLinesNum) {
            for (int i = 0; i < maxLinesNum; i++) {
                boolean last = i == maxLinesNum - 1;

                // Lines whose offsets fall outside originalText are skipped, which keeps the
                // substring in range.
                if (getLayout().getLineStart(i) < getOriginalText().length() && getLayout().getLineEnd(i) < getOriginalText().length()) {
                    String line = getOriginalText().subSequence(getLayout().getLineStart(i), getLayout().getLineEnd(i)).toString();
                    if (last) {
                        // The last kept line is trimmed and given a trailing ellipsis character,
                        // then shortened below until it fits.
                        String newLine = line.trim() + "\u2026";

                        // The width of one letter is kept in reserve beyond the ellipsized line,
                        // so the loop stops while there is still room for it.
                        String lastLetterString = line.substring((line.length() - 1));

                        int lastLetterStringWidth = measureTextWidth(lastLetterString);
                        int offset = 1;

                        // Cut letters from the end until the ellipsized line fits the view width
                        String lineWithoutLastLetter;
                        // Cuts one more character from the untrimmed line on each pass. For
                        // example, with 100 px available, a 95 px ellipsized line and an 8 px
                        // reserved letter, 103 > 100 forces a cut. The loop stops once the line
                        // fits or when only one character would be left.
                        while (offset < line.length() && measureTextWidth(newLine) + lastLetterStringWidth > getMeasuredWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight()) {
                            lineWithoutLastLetter = line.substring(0, (line.length() - offset));
                            lineWithoutLastLetter = lineWithoutLastLetter.trim();
                            lastLetterString = lineWithoutLastLetter.substring(Math.max(0, lineWithoutLastLetter.length() - 1));
                            // If trimming leaves nothing, a space's width is reserved instead.
                            lastLetterStringWidth = TextUtils.isEmpty(lastLetterString) ? measureTextWidth(" ") : measureTextWidth(lastLetterString);
                            newLine = lineWithoutLastLetter + "\u2026";
                            offset++;
                        }

                        // The flag is set even when the loop made no cut, because the text already
                        // had more lines than the limit.
                        ellipsized = true;
                        line = newLine;
                    }

                    stringBuilder.append(line);
                }
            }
        }

        // When the flag was set by an earlier call, the joined lines are stored even if this call
        // did not truncate.
        setEllipsizedText(ellipsized ? stringBuilder.toString() : null);
    }

    //////////////////////////////////////////////
    // PUBLIC METHODS
    //////////////////////////////////////////////

    public String getEllipsizedText()
    {
        return ellipsizedText;
    }

    public int getMaxLinesNum() { return maxLinesNum;}

    public String getOriginalText() { return originalText; }

    @Override public void onRestoreInstanceState(Parcelable state)
    {
        // Keys must match onSaveInstanceState; a state that is not a Bundle goes to the parent
        // unchanged.
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;

            originalText = bundle.getString("original_text_tag");
            ellipsizedText = bundle.getString("ellipsized_text_tag");
            maxLinesNum = bundle.getInt("max_lines_num_tag");

            state = bundle.getParcelable("save_instance_state_tag");
        }

        super.onRestoreInstanceState(state);
    }

    @Override public Parcelable onSaveInstanceState()
    {
        // Save the superclass state together with this view's fields.
        Bundle bundle = new Bundle();
        bundle.putParcelable("save_instance_state_tag", super.onSaveInstanceState());

        bundle.putString("original_text_tag", originalText);
        bundle.putString("ellipsized_text_tag", ellipsizedText);
        bundle.putInt("max_lines_num_tag", maxLinesNum);

        return bundle;
    }

    /**
     * Recomputes only while the text has not been ellipsized yet, so later size changes keep the
     * first result.
     */
    @Override public void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh);
        if (!TextUtils.isEmpty(getOriginalText()) && !ellipsized) {
            computeEllipsizedText();
        }
    }

    public void setEllipsizedText(String ellipsizedText) { this.ellipsizedText = ellipsizedText; }

    public void setIsEllipsized(boolean ellipsized) { this.ellipsized = ellipsized; }

    /**
     * Sets TextView's own line limit and keeps a copy that computeEllipsizedText and MoreTextView
     * read.
     */
    public void setMaxLinesNum(int maxLinesNum)
    {
        super.setMaxLines(maxLinesNum);
        this.maxLinesNum = maxLinesNum;
    }

    public void setOriginalText(String originalText) { this.originalText = originalText; }

    /**
     * Measures the bounding box of the drawn glyphs rather than the advance width, rounded up to
     * whole pixels.
     */
    protected int measureTextWidth(String text)
    {
        final Rect bounds = new Rect();
        getPaint().getTextBounds(text, 0, text.length(), bounds);
        return (int) Math.ceil(bounds.width());
    }

    public boolean isEllipsized()
    {
        return ellipsized;
    }
}
