package tv.perception.android.widgets;

import android.content.Context;
import android.util.AttributeSet;

import androidx.cardview.widget.CardView;

/**
 * Card container whose background color keeps the card's rounded corners and elevation.
 */
public class FOCardView extends CardView {
    public FOCardView(Context context) {
        this(context, null);
    }

    public FOCardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FOCardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The plain view version would replace the card's rounded background with a flat color, so the
     * color goes to the card background instead.
     */
    @Override
    public void setBackgroundColor(int color) {
        setCardBackgroundColor(color);
    }
}
