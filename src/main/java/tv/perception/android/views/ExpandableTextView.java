package tv.perception.android.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Text view that shows its text cut to the maxLines of its layout and can be expanded once to the
 * full text, growing its height with an animation.
 */
public class ExpandableTextView extends AppCompatTextView {
    private long animationDuration = 300;
    private boolean expanded = false;
    private boolean animating = false;

    public ExpandableTextView(Context context) {
        super(context);
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExpandableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setAnimationDuration(long animationDuration) {
        this.animationDuration = animationDuration;
    }

    /**
     * Lifts the line limit and animates from the current height to the height of the full text.
     * Does nothing when already expanded or while expanding.
     */
    public void expand() {
        if (expanded || animating) {
            return;
        }
        animating = true;

        final int collapsedHeight = getMeasuredHeight();
        setMaxLines(Integer.MAX_VALUE);
        measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        final int expandedHeight = getMeasuredHeight();

        ValueAnimator animator = ValueAnimator.ofInt(collapsedHeight, expandedHeight);
        animator.addUpdateListener(animation -> {
            ViewGroup.LayoutParams params = getLayoutParams();
            params.height = (int) animation.getAnimatedValue();
            setLayoutParams(params);
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Back to wrap content, so later text or width changes size the view again.
                ViewGroup.LayoutParams params = getLayoutParams();
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                setLayoutParams(params);
                expanded = true;
                animating = false;
            }
        });
        animator.setDuration(animationDuration);
        animator.start();
    }
}
