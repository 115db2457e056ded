/*
 * Adds a DetailType tag to the expandable "more" text view and reports that type when the button
 * span is clicked. On a click the view first expands through MoreTextView, then records the
 * current type as the expanded one, then passes it to an optional listener. The current and
 * expanded types are saved with the instance state by wrapping the parent state in a Bundle, and
 * restored the same way.
 */
package tv.perception.android.views.expandable;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;

public class ContentShowDetailTextView extends MoreTextView
{
    private OnShowDetailListener onShowDetailListener;

    private DetailType detailType;
    private DetailType expandedDetailType;

    public ContentShowDetailTextView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    //////////////////////////////////////////////
    // ABSTRACT / OVERRIDDEN METHODS
    //////////////////////////////////////////////

    @Override
    public void onSpanClicked()
    {
        super.onSpanClicked();
        // Assigned only after super.onSpanClicked() has expanded the text, so MoreTextView's own
        // listener callbacks fire before the expanded type changes.
        expandedDetailType = detailType;

        // The listener is optional; without one, a click only expands the text.
        if (onShowDetailListener != null) {
            onShowDetailListener.onShowDetail(detailType);
        }
    }

    //////////////////////////////////////////////
    // PUBLIC METHODS
    //////////////////////////////////////////////

    public DetailType getDetailType() { return detailType; }

    public OnShowDetailListener getOnShowDetailListener() { return onShowDetailListener; }

    @Override
    public void onRestoreInstanceState(Parcelable state)
    {
        // A state that is not a Bundle is passed to the parent unchanged. The keys must match
        // those written in onSaveInstanceState.
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            detailType = (DetailType) bundle.getSerializable("detail_type_tag");
            expandedDetailType = (DetailType) bundle.getSerializable("detail_type_expanded_tag");
            // Unwraps the parent's nested state, which MoreTextView expects as its own Bundle.
            state = bundle.getParcelable("save_instance_state_tag");
        }

        super.onRestoreInstanceState(state);
    }

    @Override
    public Parcelable onSaveInstanceState()
    {
        // Each class in the hierarchy nests its parent's state under the same key, so restoring
        // must unwrap one level at a time.
        Bundle bundle = new Bundle();
        bundle.putParcelable("save_instance_state_tag", super.onSaveInstanceState());
        bundle.putSerializable("detail_type_tag", detailType);
        bundle.putSerializable("detail_type_expanded_tag", expandedDetailType);
        return bundle;
    }

    /**
     * Only stores the tag; the displayed text is not changed.
     */
    public void setDetailType(DetailType type) { detailType = type; }

    public void setOnShowDetailListener(OnShowDetailListener onShowDetailListener) { this.onShowDetailListener = onShowDetailListener; }

    // The different types of detail information we want to show :)
    public enum DetailType
    {
        ORIGINAL_TITLE,
        TRANSLATED_TITLE,
        COUNTRIES,
        DURATION,
        RATING,
        LINKS,
        GENRES,
        YEAR,
        LANGUAGES,
        ACTOR,
        DIRECTOR,
        WRITER,
        COMMENTARY,
        PRESENTER,
        PRODUCER,
        GUEST,
        CAMERA,
        EDITOR,
        MUSIC,
        OSCARS,
        CATEGORIES
    }

    /**
     * The listener is called after the view has expanded, with the type set through setDetailType
     * at the moment of the click.
     */
    public interface OnShowDetailListener
    {
        // Notifies the parent, that the specific detail information should be shown.
        void onShowDetail(DetailType type);
    }
}
