/*
 * Draws a quota pie: a full disc in the unused colour, with a wedge in the used colour laid over
 * it whose angle comes from setDegrees. Both paints are created once in the constructor. The
 * drawing rectangle is rebuilt whenever the view is resized, and onDraw uses it to fill the whole
 * view.
 */
package tv.perception.android.pvr.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import tv.perception.clients.mobile.android.R;

public class QuotaGraph extends View
{
	/**
	 * Set only in onSizeChanged. onDraw depends on layout having run first so that this is not
	 * null.
	 */
	private RectF bounds;
	private Paint usedPaint;
	private Paint unusedPaint;
	/**
	 * Starts at 230 before any setDegrees call, so the default wedge covers most of the disc.
	 */
	private int degrees = 230;

	public QuotaGraph(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initPaints();
	}

    private void initPaints()
    {
        unusedPaint = new Paint();
        unusedPaint.setAntiAlias(true);
        unusedPaint.setColor(ContextCompat.getColor(getContext(), R.color.pvr_quota_unused));

        usedPaint = new Paint();
        usedPaint.setAntiAlias(true);
        usedPaint.setColor(ContextCompat.getColor(getContext(), R.color.pvr_quota_used));
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
    	canvas.drawArc(bounds, 0, 360, true, unusedPaint);
    	// The wedge starts at 270 - degrees and sweeps clockwise by degrees, so it always ends at
    	// the top, at 270 in canvas angles. With the default 230 it runs from 40 to 270.
    	canvas.drawArc(bounds, 270 - degrees, degrees, true, usedPaint);
        super.onDraw(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
    	super.onSizeChanged(w, h, oldw, oldh);
    	bounds = new  RectF(0, 0, w, h);
    }

    /**
     * invalidate schedules a redraw, so a new value appears on the next frame without any other
     * call.
     */
    public void setDegrees(int degrees)
    {
    	this.degrees = degrees;
    	invalidate();
    }
}
