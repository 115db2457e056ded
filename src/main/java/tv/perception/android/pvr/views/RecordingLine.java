/*
 * Draws a horizontal progress bar, 10 dp tall. A background strip spans the full view width, and a
 * colored segment covers the done fraction of that width, starting at the right edge only in RTL
 * with fromEnd set.
 */
package tv.perception.android.pvr.views;

import app.util2.UiHelper;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import tv.perception.clients.mobile.android.R;

public class RecordingLine extends View
{
	/**
	 * Fraction of the width to fill, starting at 0.5. setDone does not check the range. On a 400
	 * px view, 0.25 fills 100 px.
	 */
	private double done = 0.5;
	private boolean fromEnd = false;
	private int barHeight;
	private Paint progressPaint;
	private Paint backgroundPaint;

	public RecordingLine(Context context)
	{
		super(context);
		init();
	}

	public RecordingLine(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init();
	}

	public RecordingLine(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		init();
	}

	private void init()
	{
		// 10 dp in pixels, for example 30 px at density 3. The bar height does not follow the
		// view's own height.
		barHeight = (int) (getResources().getDisplayMetrics().density * 10);

		progressPaint = new Paint();
		progressPaint.setColor(ContextCompat.getColor(getContext(), R.color.skincolor));

		backgroundPaint = new Paint();
		backgroundPaint.setAntiAlias(false);
		backgroundPaint.setColor(ContextCompat.getColor(getContext(), R.color.pvr_current_line_bg));
	}

	public void setDone(double done)
	{
		this.done = done;
		// Triggers a redraw so the new fraction shows.
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);

		canvas.drawRect(0, 0, getWidth(), barHeight, backgroundPaint);
		if(UiHelper.isRtl() && fromEnd)
		{
			// progress grows from the right edge
			canvas.drawRect(getWidth() - (int) (done * getWidth()), 0, getWidth(), barHeight, progressPaint);
		} else
		{
			// The fill width is truncated to int: done 0.5 on a 401 px view fills 200 px.
			canvas.drawRect(0, 0, (int) (done * getWidth()), barHeight, progressPaint);
		}
	}
}
