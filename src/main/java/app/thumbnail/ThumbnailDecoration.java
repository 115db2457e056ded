package app.thumbnail;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter2.SortedListAdapter;
import tv.perception.clients.mobile.android.R;

/**
 * Sizes the thumbnail items and masks the first and the last one of the list
 */
public class ThumbnailDecoration extends RecyclerView.ItemDecoration {

    // Tag marking the mask views added by this decoration
    private static final Object MASK_TAG = new Object();

    /**
     * Called when thumbnail is the first one in the recycler view
     * Add a mask according to the start of the catch up
     *
     * @param thumbnail {@link Thumbnail} to be decorated
     * @param viewHolder     view holder which view we are applying the mask
     * @param borderWidth width of the mask view
     */
    private void decorateFirst(Thumbnail thumbnail, RecyclerView.ViewHolder viewHolder, int borderWidth) {
        // The clip starts at the thumb holding startOffset; e.g. item width 1600, 10 thumbs per
        // sprite and index 3 give offset 480. Integer division drops any remainder of
        // width/thumbs.
        int thumbIndex = ThumbnailController.getThumbIndex(thumbnail.getStartOffset(), thumbnail.getThumbsPerSprite(), thumbnail.getThumbDurationMillis());
        int offset = (viewHolder.itemView.getWidth() / thumbnail.getThumbsPerSprite()) * thumbIndex;
        // Mask the parent (clipping) at the position where starts the catch up (from the left)
        Rect rect = new Rect(offset, 0, viewHolder.itemView.getWidth(), viewHolder.itemView.getHeight());
        // Clip bounds stay on the view until cleared; recycled middle items clear them in
        // applyDecoration.
        ViewCompat.setClipBounds(viewHolder.itemView, rect);
        // Add a mask view to the parent and give it a margin in order to cover the clipped part
        addMaskView(viewHolder.itemView, borderWidth, offset, 0);
    }

    /**
     * Called when thumbnail is the last one in the recyclerview
     * Add a border for the progress bar or a mask according to the end of the catch up
     *
     * @param thumbnail {@link Thumbnail} to be decorated
     * @param viewHolder     view holder which view we are applying the mask
     * @param borderWidth width of the mask view
     */
    private void decorateLast(Thumbnail thumbnail, RecyclerView.ViewHolder viewHolder, int borderWidth) {
        // === When live is over
        if (thumbnail.getEnd() > thumbnail.getEndOffset()) {
            // Keeps thumbs up to and including the one holding endOffset; e.g. width 1600, 10
            // thumbs and index 3 give 640.
            int thumbIndex = ThumbnailController.getThumbIndex(thumbnail.getEndOffset(), thumbnail.getThumbsPerSprite(), thumbnail.getThumbDurationMillis());
            int offset = (viewHolder.itemView.getWidth() / thumbnail.getThumbsPerSprite()) * (thumbIndex + 1);
            // Clip the parent on the position where live ended (from the right)
            Rect rect = new Rect(0, 0, offset, viewHolder.itemView.getHeight());
            // A single item keeps the clip already set at the start of the catch up
            Rect current = ViewCompat.getClipBounds(viewHolder.itemView);
            if (current != null) {
                rect.intersect(current);
            }
            ViewCompat.setClipBounds(viewHolder.itemView, rect);
            // Add a mask view to the parent and give it a margin in order to cover the clipped part
            addMaskView(viewHolder.itemView, borderWidth, offset - borderWidth, 0);
        } else {
            // No mask, only space at the end to fit the progress bar
            ViewCompat.setClipBounds(viewHolder.itemView, null);
            // Right padding of borderWidth leaves room for the progress bar; only middle items
            // reset the padding to zero.
            viewHolder.itemView.setPadding(0, 0, borderWidth, 0);
        }
    }
    

    /**
     * Called to apply the decorations to all kind of items
     *
     * @param viewHolder  view holder where the decor is applied
     * @param itemCount  item count in recyclerview
     * @param position    position of viewHolder in recyclerview
     * @param thumbnail   {@link Thumbnail}
     */
    private void applyDecoration(RecyclerView.ViewHolder viewHolder, int itemCount, int position, Thumbnail thumbnail) {
        if (viewHolder != null) {
            final Context context = viewHolder.itemView.getContext();
            final Resources resources = context.getResources();
            final int borderWidth = resources.getDimensionPixelSize(R.dimen.player_thumbnail_border);
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) viewHolder.itemView.getLayoutParams();
            // The item spans the whole sprite; e.g. 10 thumbs of 160 px give 1600 px.
            lp.width = thumbnail.getThumbsPerSprite() * thumbnail.getThumbWidth();
            lp.height = thumbnail.getThumbHeight();
            viewHolder.itemView.setLayoutParams(lp);
            Log.i("decor", "position=" + position);
            // Position 0 is checked first; a single-item list also gets the end clipping once
            // the live is over.
            if (position == 0) {
                // postponing the decoration applying it needs to postpone it a little bit
                // so we don't end the decoration before the item is attached to the recycler view
                new Handler().postDelayed(() -> {
                    removeMaskViews(viewHolder.itemView);
                    decorateFirst(thumbnail, viewHolder, borderWidth);
                    if (itemCount == 1 && thumbnail.getEnd() > thumbnail.getEndOffset()) {
                        decorateLast(thumbnail, viewHolder, borderWidth);
                    }
                }, 0);
            } else if (itemCount > 0 && position == itemCount - 1) {
                // Posted like the first-item case, so it runs after the current pass rather than
                // inside getItemOffsets.
                new Handler().postDelayed(() -> {
                    removeMaskViews(viewHolder.itemView);
                    ViewCompat.setClipBounds(viewHolder.itemView, null);
                    decorateLast(thumbnail, viewHolder, borderWidth);
                }, 0);
            } else {
                // Recycled holders may still carry padding, clip bounds and masks from a first or
                // last position, so middle items reset them.
                removeMaskViews(viewHolder.itemView);
                viewHolder.itemView.setPadding(0, 0, 0, 0);
                ViewCompat.setClipBounds(viewHolder.itemView, null);
            }
        }
    }

    // Removes the mask views previously added to the holder
    private void removeMaskViews(View maskHolder) {
        View maskView;
        while ((maskView = maskHolder.findViewWithTag(MASK_TAG)) != null) {
            ((ViewGroup) maskView.getParent()).removeView(maskView);
        }
    }

    // Adds a black mask view aligned to the left of the holder, only if the holder is a RelativeLayout
    private void addMaskView(View maskHolder, int width, int offset, int rightMargin) {
        // Only RelativeLayout roots get the cover view; any other root is clipped without one.
        if (!(maskHolder instanceof RelativeLayout)) {
            return;
        }
        View maskView = new View(maskHolder.getContext());
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.leftMargin = offset;
        layoutParams.rightMargin = rightMargin;
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        maskView.setBackgroundResource(android.R.color.black);
        maskView.setTag(MASK_TAG);
        maskView.setLayoutParams(layoutParams);
        ((ViewGroup) maskHolder).addView(maskView);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Decoration runs from getItemOffsets on each layout pass; outRect is left as the
        // superclass set it.
        super.getItemOffsets(outRect, view, parent, state);
        // Get the position of the view
        int position = parent.getChildAdapterPosition(view);
        // Get the ViewHolder and its data
        try {
            SortedListAdapter adapter = (SortedListAdapter) parent.getAdapter();
            Thumbnail thumbnail = (Thumbnail) adapter.getItem(position);
            // This can return null during layout, and applyDecoration then does nothing.
            RecyclerView.ViewHolder viewHolder = parent.findViewHolderForAdapterPosition(position);
            // Apply the decorations using ViewHolder and Item
            applyDecoration(viewHolder, state.getItemCount(), parent.getChildAdapterPosition(view), thumbnail);
        } catch (ClassCastException ex) {
            // The adapter cast and the item cast share this handler, so either failure gives this
            // message.
            throw new ClassCastException(ThumbnailDecoration.class + " adapter must be of a class " + SortedListAdapter.class + " the later must contains objects " + Thumbnail.class);
        }
    }

}
