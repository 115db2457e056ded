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
import n2.d_2;
import tv.perception.clients.mobile.android.R;

public class ThumbnailAdapter implements ItemDelegate<SortedList<DiffItem>> {

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.player_thumbnail, parent, false);
        return new ThumbnailHolder(v);
    }

    @Override
    public boolean isForViewType(SortedList<DiffItem> items, int position) {
        return items.get(position) instanceof Thumbnail;
    }

    @Override
    public void onBindViewHolder(SortedList<DiffItem> items, int position, RecyclerView.ViewHolder viewHolder) {
        final Thumbnail thumbnail;
        final ThumbnailHolder holder;
        try {
            thumbnail = (Thumbnail) items.get(position);
            holder = (ThumbnailHolder) viewHolder;
            bindThumbnail(items, position, thumbnail, holder);
        } catch (ClassCastException ex) {
            // Any ClassCastException in the block, including one raised inside bindThumbnail, is
            // rethrown with this fixed message and without its cause.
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
            // Drops the old frame so a restricted image is not shown while the new one loads. The
            // flag is reset, so this runs once per setRestricted(true).
            holder.imageView.setImageBitmap(null);
            thumbnail.setRestricted(false);
        }
        d_2<String> requestBuilder =  n2.g_2.w(holder.itemView.getContext()).s(thumbnail.getUrl());
        requestBuilder.I();
        requestBuilder.B(false);
        requestBuilder.p(u2.b_2.NONE);
        requestBuilder.y(thumbnail.getThumbWidth(), thumbnail.getThumbHeight());

        // For live streams the last item of the list is always the latest thumbnail
        if(position == items.size() - 1
                && (thumbnail.getType() == StreamType.LIVE || thumbnail.getType() == StreamType.PLTV)) {
            // The cache signature changes every tenth of a thumb duration so the latest thumbnail gets reloaded
            long timestamp = System.currentTimeMillis()/(thumbnail.getThumbDurationMillis()/10);
            // e.g. a 10000 ms thumb duration gives a divisor of 1000, so the key changes every
            // second.
            requestBuilder.A(new p3.b_2(Long.toString(timestamp)));
            requestBuilder
                    .V()
                    .t(new o3.g_2<Bitmap>() {
                        @Override
                        public void h(Bitmap resource, n3.e_2 transition) {
                            // applyMaskBitmap sizes the mask from this bitmap's width, so it runs
                            // only once the resource has arrived.
                            holder.imageView.setImageBitmap(resource);
                            MaskRenderer.applyMaskBitmap(thumbnail, holder, resource);

                        }
                    });
        } else {
            requestBuilder
                    .V()
                    .t(new o3.b_2(holder.imageView) {
                        @Override
                        public void d(Exception e, Drawable errorDrawable) {
                        }
                        @Override
                        protected void p(Bitmap resource) {
                            // super.p runs first, then the mask is painted for the same resource.
                            super.p(resource);
                            MaskRenderer.applyMaskBitmap(thumbnail, holder, resource);
                        }
                    });
        }

    }

    public static class ThumbnailHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;
        public View maskView;

        public ThumbnailHolder(View view) {
            super(view);
            imageView = (ImageView) view.findViewById(R.id.thumbnail);
            maskView = view.findViewById(R.id.thumbnail_mask);
        }
    }
}
