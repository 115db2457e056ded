/*
 * Binds Thumbnail items in a SortedList to RecyclerView rows. It inflates a row holding a
 * thumbnail image and a mask view, loads the item's signed URL through Glide as a bitmap sized to
 * the thumbnail, and then has MaskRenderer paint the mask. canHandle decides which rows this
 * delegate serves, createViewHolder builds the holder, and bindViewHolder casts and hands off to
 * bindThumbnail. In both load branches the bitmap is set on the image view before applyMaskBitmap
 * runs, which uses that bitmap's width to place the mask.
 */
package app.thumbnail;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SortedList;

import app.adapter.ItemDelegate;
import app.model3.StreamType;
import diff.DiffItem;
import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.signature.StringSignature;
import tv.perception.clients.mobile.android.R;

public class ThumbnailAdapter implements ItemDelegate<SortedList<DiffItem>> {

    @Override
    public RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.player_thumbnail, parent, false);
        return new ThumbnailHolder(v);
    }

    @Override
    public boolean canHandle(SortedList<DiffItem> items, int position) {
        // Only Thumbnail instances are claimed; any other DiffItem at this position is left
        // unclaimed by this delegate.
        return items.get(position) instanceof Thumbnail;
    }

    @Override
    public void bindViewHolder(SortedList<DiffItem> items, int position, RecyclerView.ViewHolder viewHolder) {
        final Thumbnail thumbnail;
        final ThumbnailHolder holder;
        // Either cast can fail, for the item or for the holder, and both failures are rethrown as
        // a new ClassCastException with a fixed message naming Thumbnail and DiffItem.
        try {
            thumbnail = (Thumbnail) items.get(position);
            holder = (ThumbnailHolder) viewHolder;
            bindThumbnail(items, position, thumbnail, holder);
        } catch (ClassCastException ex) {
            throw new ClassCastException(Thumbnail.class + " must implement " + DiffItem.class);
        }
    }

    /**
     * Called when thumbnail should be loaded and rendered
     * The mask is applied after the bitmap of the thumbnail is loaded
     *
     * @param thumbnail     {@link Thumbnail} to be loaded
     * @param holder        {@link ThumbnailHolder} used for rendering
     */
    private void bindThumbnail(SortedList<DiffItem> items, int position,  final Thumbnail thumbnail, final ThumbnailHolder holder) {

        // A restricted thumbnail is cleared before it is loaded again
        if (thumbnail.isRestricted()) {
            // The old image is removed before the new load starts. The flag is then reset, so this
            // clearing happens once for each setRestricted(true).
            holder.imageView.setImageBitmap(null);
            thumbnail.setRestricted(false);
        }
        DrawableTypeRequest<String> requestBuilder =  Glide.with(holder.itemView.getContext()).load(thumbnail.getUrl());
        requestBuilder.dontAnimate();
        // Memory caching stays on while disk caching is off, and the bitmap is decoded at the
        // thumbnail's own width and height.
        requestBuilder.skipMemoryCache(false);
        requestBuilder.diskCacheStrategy(DiskCacheStrategy.NONE);
        requestBuilder.override(thumbnail.getThumbWidth(), thumbnail.getThumbHeight());

        // For live streams the last item of the list is always the latest thumbnail
        if(position == items.size() - 1
                && (thumbnail.getType() == StreamType.LIVE || thumbnail.getType() == StreamType.PLTV)) {
            // The cache signature changes every tenth of a thumb duration so the latest thumbnail gets reloaded
            long timestamp = System.currentTimeMillis()/(thumbnail.getThumbDurationMillis()/10);
            // The divisor is a tenth of the thumb duration: with 10000 ms it is 1000, so the
            // signature changes every second. Glide then treats the request as new instead of
            // serving the cached bitmap.
            requestBuilder.signature(new StringSignature(Long.toString(timestamp)));
            requestBuilder
                    .asBitmap()
                    .into(new BitmapImageViewTarget(holder.imageView) {
                        // These empty overrides replace the target's default placeholder and error
                        // drawable handling, so the image already shown stays in place while a
                        // reload runs or fails.
                        @Override
                        public void onLoadStarted(Drawable placeholder) {
                        }
                        @Override
                        public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        }
                        @Override
                        public void onLoadCleared(Drawable placeholder) {
                        }
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation transition) {
                            // onResourceReady is overridden, so the bitmap has to be set here by
                            // hand before the mask is painted for it.
                            holder.imageView.setImageBitmap(resource);
                            MaskRenderer.applyMaskBitmap(thumbnail, holder, resource);

                        }
                    });
        } else {
            requestBuilder
                    .asBitmap()
                    .into(new BitmapImageViewTarget(holder.imageView) {
                        @Override
                        public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        }
                        // setResource is where the default target puts the loaded bitmap into the
                        // view, so the mask is painted right after each bitmap the target sets.
                        @Override
                        protected void setResource(Bitmap resource) {
                            // super.setResource runs first, then the mask is painted for the same resource.
                            super.setResource(resource);
                            MaskRenderer.applyMaskBitmap(thumbnail, holder, resource);
                        }
                    });
        }

    }

    public static class ThumbnailHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;
        public View maskView;

        /**
         * The image and mask views are looked up once so each later bind can reuse them.
         */
        public ThumbnailHolder(View view) {
            super(view);
            imageView = view.findViewById(R.id.thumbnail);
            maskView = view.findViewById(R.id.thumbnail_mask);
        }
    }
}
