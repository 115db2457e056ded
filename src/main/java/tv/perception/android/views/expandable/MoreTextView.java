/*
 * Shows a short form of a text followed by a clickable button span, and on a click expands to the
 * full text with a height animation. A short form comes from one of two sources.
 * setTextWithMaxLines shows the full text under a line limit and, on the next pre-draw, gets an
 * ellipsized copy from EllipsizeTextView, rebuilds the text with the button and fixes the view
 * height. setSplitText keeps only the first items of a regex-separated list. updateDisplay chooses
 * between the button text and the full text according to the expanded and spanOnly flags. Styling
 * comes from XML attributes, state is saved in a nested Bundle, and an optional listener hears
 * about expand changes and clicks.
 */
package tv.perception.android.views.expandable;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.text.Layout;
import android.text.Spannable;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.ui.spans.PressableClickSpan;
import app.ui.spans.SpanMovementMethod;

import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.util2.ViewAnimations;
import app.util2.UiHelper;

import tv.perception.android.views.FormattedTextView;
import tv.perception.clients.mobile.android.R;

public class MoreTextView extends EllipsizeTextView implements PressableClickSpan.SpanClickListener
{
    /**
     * True from expandText until setTextWithMaxLines collapses the view; updateDisplay uses it to
     * choose between the full text and the button text.
     */
    private boolean expanded;
    /**
     * When set, getEllipsizedText falls back to the original text, so the button is shown even
     * when nothing was truncated. It is not part of the saved state.
     */
    private boolean forceMoreButton;

    private int buttonBackgroundColor;
    private int buttonPressedBackgroundColor;
    private int buttonPressedTextColor;
    private int buttonTextColor;
    private int buttonTextStyle;
    /**
     * Holds only the line limit read back from saved state, which was written from
     * getMaxLinesNum().
     */
    private int maxLines;
    private int animDuration;
    private int formattedStyle;

    /**
     * Text shown before the button; applyExpandButton may shorten it further so the button fits.
     */
    private String shortText;
    private String expandedText;
    private String buttonName;

    private OnMoreClickListener onMoreClickListener;

    private float lineSpacingMultiplier;

    // indicates if the maximum amount of elements that can be shown
    // is reached and the rest of elements are cut from view
    private boolean maxElementsVisible;
    private boolean upperCase;
    /**
     * In this mode only the button is shown: updateDisplay clears both texts, and refreshText does
     * nothing.
     */
    private boolean spanOnly;
    private boolean buttonUnderline;

    final Handler handler = new Handler();

    public MoreTextView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        // Attributes are read by index into the styleable array, so each number must match the
        // attribute order declared for ExpandableTextViewItem.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, tv.perception.clients.mobile.android.R.styleable.ExpandableTextViewItem);

        // Retrieve data from the XML tags
        expandedText = typedArray.getString(8);
        shortText = typedArray.getString(10);
        buttonName = typedArray.getString(2);

        buttonTextColor = typedArray.getColor(5, ContextCompat.getColor(getContext(), R.color.skincolor));
        buttonPressedTextColor = typedArray.getColor(4, UiHelper.withAlpha(ContextCompat.getColor(getContext(), R.color.skincolor), 76));
        buttonBackgroundColor = typedArray.getColor(1, Color.TRANSPARENT);
        buttonPressedBackgroundColor = typedArray.getColor(3, Color.TRANSPARENT);
        buttonTextStyle = typedArray.getResourceId(6, -1);
        buttonUnderline = typedArray.getBoolean(7, false);

        // Defaults used when an attribute is absent: a duration of 300 and a spacing multiplier of
        // 1.0.
        animDuration = typedArray.getInt(0, 300);
        lineSpacingMultiplier = typedArray.getFloat(9, 1.0f);
        upperCase = typedArray.getBoolean(12, false);
        spanOnly = typedArray.getBoolean(11, false);

        // recycle typed array
        typedArray.recycle();

        final TypedArray formatTypedArray = context.obtainStyledAttributes(attrs, tv.perception.clients.mobile.android.R.styleable.FormattedTextViewItem);

        // Same for the formatting tags
        formattedStyle = formatTypedArray.getInt(0, 0);

        //recycle typed array
        formatTypedArray.recycle();

        // At this point maxLinesNum is still 0, so applyExpandButton skips the trimming step that
        // reads getLayout().
        initStyle();
    }

    /**
     * The current measured height is the start of the animation. The target height is the full
     * text laid out at the current width, so the height change matches the text being set.
     */
    private void animateExpansion(int animDuration)
    {
        final int initialHeight = getMeasuredHeight();
        final int targetHeight;

        final Rect lineBounds = new Rect();
        getLineBounds(0, lineBounds);

        targetHeight = measureTextHeight(expandedText);
        setText(expandedText);

        // With a duration of 0 (expandText(false)), the height is set without a visible animation.
        ViewAnimations.animateHeight(this, animDuration, new DecelerateInterpolator(), initialHeight, targetHeight);

        if (onMoreClickListener != null) {
            onMoreClickListener.onExpandChanged(true);
        }
    }

    /**
     * Lays out the text off-screen with the view's paint, width and spacing multiplier and adds
     * the vertical padding. For example, a 500 px view with 16 px padding on each side lays the
     * text out at 468 px.
     */
    private int measureTextHeight(final String text)
    {
        // Clamped at 0 so a view that has not been measured yet does not give a negative layout
        // width.
        int width = Math.max(0, getMeasuredWidth() - getPaddingLeft() - getPaddingRight());
        StaticLayout textLayout = new StaticLayout(text, getPaint(), width, Layout.Alignment.ALIGN_NORMAL, lineSpacingMultiplier, 0.0f, true);
        return textLayout.getHeight() + getPaddingTop() + getPaddingBottom();
    }

    private void initStyle()
    {
        FormattedTextView.applyAlignment(this, formattedStyle);

        setLineSpacingMultiplier(lineSpacingMultiplier);
        updateDisplay();
    }

    /**
     * Called after each size change and each pre-draw pass to choose what the collapsed view
     * shows.
     */
    private void refreshText()
    {
        if (!spanOnly) {
            // An ellipsized (or forced) text becomes the short text. The line limit is lifted so
            // that the short text plus the button is sized by its content instead of being
            // clipped.
            if (getEllipsizedText() != null) {
                setShortText(getEllipsizedText());
                setMaxLines(Integer.MAX_VALUE);

                updateDisplay();
            } else if (getMaxLinesNum() > 0) {
                setText(expandedText);
            } else if (isMaxElementsVisible()) {
                setText(expandedText);
            }
        }
    }

    //////////////////////////////////////////////
    // PRIVATE METHODS
    //////////////////////////////////////////////

    private void applyExpandButton()
    {
        // Applied on every rebuild; upper-casing an already upper-case name changes nothing.
        if (upperCase) {
            buttonName = buttonName.toUpperCase();
        }

        if (getMaxLinesNum() > 0 && !TextUtils.isEmpty(shortText)) {
            // With forceMoreButton set on text that was not ellipsized, this trimming is skipped
            // and the button is simply appended.
            if (!forceMoreButton || isEllipsized()) {
                int startIndex = Math.max(0, getMaxLinesNum() - 1);

                // Takes the part of shortText from the start of the last allowed line in the
                // current layout, to check whether the button still fits on that line.
                String text = shortText.subSequence(getLayout().getLineStart(startIndex), shortText.length()).toString();
                // If it does not fit, the last character (normally the ellipsis) is put aside,
                // room for the button name plus two characters is removed, and the text is cut
                // back to the last space. For example, "see the red fox…" with the name "More"
                // becomes "see the r", then "see the", giving "see the…".
                if (measureTextWidth(text + " " + buttonName) > getMeasuredWidth()) {

                    String lastChar = shortText.substring((shortText.length() - 1));
                    shortText = shortText.substring(0, (shortText.length() - 1));

                    shortText = shortText.substring(0, (shortText.length() - (buttonName.length() + 2)));

                    int lastIndex = shortText.lastIndexOf(" ");
                    shortText = shortText.substring(0, lastIndex + 1).trim();

                    shortText += lastChar;
                }
            }
        }

        final String s = shortText + " " + buttonName;

        final Spannable spannable = Spannable.Factory.getInstance().newSpannable(s);
        // The span covers exactly the button name at the end of the text, so the styling and the
        // click apply only to it.
        final int startSpanPos = spannable.length() - buttonName.length();
        final int endSpanPos = spannable.length();

        spannable.setSpan(new TextAppearanceSpan(getContext(), buttonTextStyle), startSpanPos, endSpanPos, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The click span calls back into this view through onSpanClicked.
        spannable.setSpan(new PressableClickSpan(this, buttonUnderline, buttonTextColor, buttonPressedTextColor, buttonBackgroundColor, buttonPressedBackgroundColor), startSpanPos, endSpanPos, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        setText(spannable, TextView.BufferType.SPANNABLE);
        // Without a movement method that routes touches to spans, the button would not react to
        // clicks.
        setMovementMethod(SpanMovementMethod.getInstance());
    }

    //////////////////////////////////////////////
    // PUBLIC METHODS
    //////////////////////////////////////////////

    public boolean isExpanded()
    {
        return expanded;
    }

    public boolean isMaxElementsVisible()
    {
        return maxElementsVisible;
    }

    /**
     * Lifts the line limit so the full text is not clipped, then expands. onExpandChanged(true)
     * fires inside animateExpansion, before onMoreClicked.
     */
    public void expandText(final boolean shouldAnimate)
    {
        expanded = true;
        setMaxLines(Integer.MAX_VALUE);

        int duration = shouldAnimate ? animDuration : 0;
        animateExpansion(duration);

        if (onMoreClickListener != null) {
            onMoreClickListener.onMoreClicked(getId());
        }
    }

    /**
     * Expands the collapsed text with animation, or puts the expanded text back to its line
     * limit.
     */
    public void toggle()
    {
        // Collapsing goes through setTextWithMaxLines, which computes the ellipsis and the button
        // again on the next pre-draw.
        if (expanded) {
            setTextWithMaxLines(expandedText, getMaxLinesNum());
        } else {
            expandText(true);
        }
    }

    public void adjustHeightOnPreDraw()
    {
        // The work is deferred to pre-draw so that a layout with line breaks exists for
        // computeEllipsizedText.
        getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener()
        {
            @Override public boolean onPreDraw()
            {
                if (getViewTreeObserver().isAlive()) {
                    // The listener removes itself, so it runs once per call of this method.
                    getViewTreeObserver().removeOnPreDrawListener(this);
                }

                computeEllipsizedText();
                refreshText();

                final Rect lineBounds = new Rect();
                getLineBounds(0, lineBounds);

                // The view height is fixed to the displayed text measured at the current width,
                // which replaces any height set earlier.
                int height = measureTextHeight(getText().toString());
                ViewGroup.LayoutParams params = getLayoutParams();
                params.height = height;
                setLayoutParams(params);

                // Returning true lets the current frame draw.
                return true;
            }
        });
    }

    public void updateDisplay()
    {
        if (spanOnly) {
            // In span-only mode the text is just a space followed by the button name.
            setShortText("");
            setExpandedText("");
            applyExpandButton();
        } else if (!expanded) {
            // A collapsed view with no short text keeps whatever text it already shows.
            if (!TextUtils.isEmpty(shortText)) {
                applyExpandButton();
            }
        } else {
            if (expandedText != null) {
                setText(expandedText);
            }
        }
    }

    public void setSplitText(String text, String splitBy, int maxText)
    {
        if (text != null) {
            // splitBy is a regular expression; String.split drops trailing empty items.
            String[] split = text.split(splitBy);

            // Only shortens the text when at least maxText + 2 items exist. With exactly maxText +
            // 1 items, every item is shown and no button appears.
            if (maxText < Integer.MAX_VALUE && (maxText + 1) < split.length) {
                StringBuilder shortString = new StringBuilder();

                String[] array = Arrays.copyOfRange(split, 0, maxText);
                int i = 0;
                // Matches the same expression in the full text so that each kept item is followed
                // by the separator actually found; splitBy itself is used as a fallback.
                Matcher separator = Pattern.compile(splitBy).matcher(text);

                for (String string : array) {
                    boolean last = i++ == array.length - 1;
                    String sep = separator.find() ? separator.group() : splitBy;
                    // For example, "a, b, c, d" split by ", " with maxText 2 gives "a, b,  … ",
                    // and updateDisplay then appends the button.
                    shortString.append(string).append(sep).append(last ? " \u2026 " : "");
                }

                setExpandedText(text);
                setShortText(shortString.toString());
                updateDisplay();
            } else {
                // Everything fits, so the full text is shown and refreshText keeps showing it.
                setMaxElementsVisible(true);
                setExpandedText(text);
                setText(text);
            }
        }
    }

    /**
     * Collapses to the full text under a line limit. The text is stored both as expandedText (what
     * a click restores) and as originalText (the source for ellipsizing), and the button is added
     * once the pre-draw pass runs.
     */
    public void setTextWithMaxLines(String text, int maxLines)
    {
        expanded = false;

        setExpandedText(text);
        setMaxLinesNum(maxLines);
        setOriginalText(text);
        setText(text);

        adjustHeightOnPreDraw();

        if (onMoreClickListener != null) {
            onMoreClickListener.onExpandChanged(false);
        }
    }

    //////////////////////////////////////////////
    // ABSTRACT / OVERRIDDEN METHODS
    //////////////////////////////////////////////

    @Override public void onSpanClicked()
    {
        // A click on the button always expands with animation; ContentShowDetailTextView adds its
        // own step after this.
        expandText(true);
    }

    public int getButtonBackgroundColor() { return buttonBackgroundColor; }

    public String getButtonName() { return buttonName; }

    public int getButtonPressedBackgroundColor() { return buttonPressedBackgroundColor; }

    public int getButtonPressedTextColor() { return buttonPressedTextColor; }

    public int getButtonTextColor() { return buttonTextColor; }

    @Override public String getEllipsizedText()
    {
        final String ellipsizedText = super.getEllipsizedText();
        // Without forceMoreButton, a null result means refreshText shows no button.
        if (forceMoreButton && ellipsizedText == null) {
            return getOriginalText();
        } else {
            return ellipsizedText;
        }
    }

    public String getExpandedText() { return expandedText; }

    /**
     * Returns the stored multiplier, which measureTextHeight also uses.
     */
    @Override public float getLineSpacingMultiplier() { return lineSpacingMultiplier; }

    public OnMoreClickListener getOnMoreClickListener() { return onMoreClickListener; }

    public String getShortText() { return shortText; }

    @Override public void onRestoreInstanceState(Parcelable state)
    {
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;

            // Keys must match onSaveInstanceState. forceMoreButton and the listener are not
            // restored.
            expandedText = bundle.getString("expanded_text_tag");
            shortText = bundle.getString("short_text_tag");
            buttonName = bundle.getString("button_name_tag");

            buttonTextColor = bundle.getInt("button_text_color_tag");
            buttonPressedTextColor = bundle.getInt("button_pressed_text_color_tag");
            buttonBackgroundColor = bundle.getInt("button_background_color_tag");
            buttonPressedBackgroundColor = bundle.getInt("button_pressed_background_color_tag");
            buttonTextStyle = bundle.getInt("button_text_style_tag");
            buttonUnderline = bundle.getBoolean("button_underline_tag");

            animDuration = bundle.getInt("anim_duration_tag");
            expanded = bundle.getBoolean("is_expanded_tag");
            maxLines = bundle.getInt("max_lines_tag");
            maxElementsVisible = bundle.getBoolean("max_elements_visible_tag");
            lineSpacingMultiplier = bundle.getFloat("line_spacing_multiplier_tag");
            upperCase = bundle.getBoolean("upper_case_tag");
            spanOnly = bundle.getBoolean("span_only_tag");

            state = bundle.getParcelable("save_instance_state_tag");

            // This runs before super restores EllipsizeTextView's fields, so any getMaxLinesNum()
            // call made by updateDisplay here still returns the value from before the restore.
            if (!expanded && maxLines > 0) {
                setText(expandedText);
            } else {
                updateDisplay();
            }
        }

        super.onRestoreInstanceState(state);
    }

    @Override public Parcelable onSaveInstanceState()
    {
        // Save the superclass state together with this view's fields.
        Bundle bundle = new Bundle();
        bundle.putParcelable("save_instance_state_tag", super.onSaveInstanceState());

        bundle.putString("expanded_text_tag", expandedText);
        bundle.putString("short_text_tag", shortText);
        bundle.putString("button_name_tag", buttonName);

        bundle.putInt("button_background_color_tag", buttonBackgroundColor);
        bundle.putInt("button_pressed_background_color_tag", buttonPressedBackgroundColor);
        bundle.putInt("button_pressed_text_color_tag", buttonPressedTextColor);
        bundle.putInt("button_text_color_tag", buttonTextColor);
        bundle.putInt("button_text_color_tag", buttonTextColor);
        bundle.putInt("button_text_style_tag", buttonTextStyle);
        bundle.putBoolean("button_underline_tag", buttonUnderline);

        bundle.putInt("anim_duration_tag", animDuration);
        bundle.putBoolean("is_expanded_tag", expanded);
        // Saves EllipsizeTextView's line limit, which restore reads into the maxLines field.
        bundle.putInt("max_lines_tag", getMaxLinesNum());
        bundle.putBoolean("max_elements_visible_tag", maxElementsVisible);
        bundle.putFloat("line_spacing_multiplier_tag", lineSpacingMultiplier);
        bundle.putBoolean("upper_case_tag", upperCase);
        bundle.putBoolean("span_only_tag", spanOnly);

        return bundle;
    }

    @Override public void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        // The parent may compute an ellipsis first; refreshText then rebuilds the displayed text
        // from it.
        super.onSizeChanged(w, h, oldw, oldh);
        refreshText();
    }

    /**
     * Button setters only store values; they take effect the next time applyExpandButton builds
     * the span.
     */
    public void setButtonBackgroundColor(int color) { buttonBackgroundColor = color; }

    public void setButtonName(String name) { buttonName = name; }

    public void setButtonPressedBackgroundColor(int color) { buttonPressedBackgroundColor = color; }

    public void setButtonPressedTextColor(int color) { buttonPressedTextColor = color; }

    public void setButtonTextColor(int color) { buttonTextColor = color; }

    public void setButtonUnderline(boolean buttonUnderline) { this.buttonUnderline = buttonUnderline; }

    public void setExpandedText(String expandedText) { this.expandedText = expandedText; }

    public void setForceMoreButton(boolean forceMoreButton) { this.forceMoreButton = forceMoreButton; }

    /**
     * The multiplier is stored as well as applied, so that off-screen height measurements use the
     * same spacing as the view.
     */
    public void setLineSpacingMultiplier(float spacingMultiplier)
    {
        setLineSpacing(0.0f, spacingMultiplier);
        lineSpacingMultiplier = spacingMultiplier;
    }

    public void setMaxElementsVisible(boolean maxElementsVisible) { this.maxElementsVisible = maxElementsVisible; }

    public void setOnMoreClickListener(OnMoreClickListener onMoreClickListener) { this.onMoreClickListener = onMoreClickListener; }

    public void setShortText(String shortText) { this.shortText = shortText; }

    /**
     * onExpandChanged receives true from animateExpansion and false from setTextWithMaxLines.
     * onMoreClicked receives the view id after an expansion.
     */
    public interface OnMoreClickListener
    {
        void onExpandChanged(boolean expanded);

        void onMoreClicked(int id);
    }
}
