/*
 * Adds space above the first line and below the last line a span covers by pushing font metrics
 * outward in chooseHeight; inner lines keep their height. E.g. top padding 10 moves an ascent of
 * -20 to -30.
 */
package app.ui.autofit;

import android.graphics.Paint;
import android.text.Spanned;
import android.text.style.LineHeightSpan;

public class PaddingLineHeightSpan implements LineHeightSpan {
	private int bottomPadding, topPadding;

	public PaddingLineHeightSpan(int paddingTop, int paddingBottom) {
		this.bottomPadding = paddingBottom;
		this.topPadding = paddingTop;
	}

	@Override
	public void chooseHeight(CharSequence text, int start, int end, int spanstartv, int v, Paint.FontMetricsInt fm) {
		Spanned spanned = (Spanned) text;
		int spanStart = spanned.getSpanStart(this);
		int spanEnd = spanned.getSpanEnd(this);
		if (start == spanStart) {
			fm.ascent -= topPadding;
			fm.top -= topPadding;
		}
		if (end == spanEnd) {
			fm.descent += bottomPadding;
			fm.bottom += bottomPadding;
		}
	}
}
