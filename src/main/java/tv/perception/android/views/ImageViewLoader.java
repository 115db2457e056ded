/*
 * An image view that passes itself to an ImageLoader, then adjusts its own scale type and margins
 * once a load succeeds. Callers configure the loader through the chained setters and then call
 * loadUrl. The URL is stored both as the view tag and in a field, and onImageLoaded compares the
 * two to drop results for a URL that is no longer current. setType pins the source type so that
 * later setDefaultType calls cannot change it.
 */
package tv.perception.android.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;

import com.bumptech.glide.Glide;
import app.image.ImageLoader;
import com.bumptech.glide.request.target.Target;

import tv.perception.clients.mobile.android.R;

/**
 * Image view that loads an image from a URL using the {@link ImageLoader}.
 */
public class ImageViewLoader extends AppCompatImageView implements ImageLoader.StateListener {
    private ImageLoader loader;
    private String url;
    private ImageLoader.Source type;
    /**
     * Glide target returned by the last load, kept so releaseResources can clear it.
     */
    private Target<Bitmap> pendingLoad;
    /**
     * Non-null once setType has been called; from then on setDefaultType is ignored.
     */
    private ImageLoader.Source requestedType;

    public ImageViewLoader(final Context context, final AttributeSet attributeSet) {
        super(context, attributeSet);
        initLoader();
    }

    private void initLoader() {
        loader = new ImageLoader(this, this);
    }

    /**
     * Padding is applied as margins only when the layout params are FrameLayout params. It starts
     * at 0, so every type other than CHANNEL, or RADIO with a URL, clears margins left by an
     * earlier load. A null type, or one not in the switch, keeps the current scale type.
     */
    private void applyLayoutForType() {
        int padding = 0;

        if (type != null) {
            switch (type) {
                case CHANNEL:
                    padding = getResources().getDimensionPixelSize(R.dimen.grid_channel_logo_padding);
                    break;
                case RECORDING_ITEM_EPG:
                case END_SCREEN:
                case RECOMMENDED:
                    setScaleType(ScaleType.CENTER_CROP);
                    break;
                case RADIO:
                    // A RADIO load without a URL is cropped to fill, while a radio logo is fitted
                    // inside the channel-logo padding.
                    if (TextUtils.isEmpty(url)) {
                        setScaleType(ScaleType.CENTER_CROP);
                    } else {
                        setScaleType(ScaleType.FIT_CENTER);
                        padding = getResources().getDimensionPixelSize(R.dimen.grid_channel_logo_padding);
                    }
                    break;
                case VOD:
                case EPG:
                    setScaleType(ScaleType.FIT_CENTER);
                    break;
            }
        }

        if (getLayoutParams() instanceof FrameLayout.LayoutParams) {
            ((FrameLayout.LayoutParams) getLayoutParams()).setMargins(padding, padding, padding, padding);
            requestLayout();
        }
    }

    /**
     * A tag that differs from the stored url means the result belongs to another request, so it is
     * replaced by transparent, the same as a failed load.
     */
    @Override
    public void onImageLoaded(final boolean isError, final ImageLoader.Source type) {
        // Check we are still loading the correct image
        if (getTag() != null && !getTag().equals(url)) {
            // Remove any loaded image
            setImageResource(R.color.transparent);
        } else if (!isError) {
            applyLayoutForType();
        } else {
            // Remove any loaded image
            setImageResource(R.color.transparent);
        }
    }

    public void releaseResources() {
        ImageView imageView = loader.getImageView();
        if (imageView != null) {
            Glide.clear(imageView);
        }
        if (pendingLoad != null) {
            Glide.clear(pendingLoad);
        }
    }

    /**
     * Clears the drawable, restores FIT_CENTER and removes any margins that applyLayoutForType
     * set.
     */
    public void resetImage() {
        setImageResource(0);
        setScaleType(ScaleType.FIT_CENTER);
        if (getLayoutParams() instanceof FrameLayout.LayoutParams) {
            ((FrameLayout.LayoutParams) getLayoutParams()).setMargins(0, 0, 0, 0);
            requestLayout();
        }
    }

    public void loadUrl(final String url) {
        setTag(url);
        this.url = url;
        setImageResource(android.R.color.transparent);
        pendingLoad = loader.load(url);
    }

    public ImageViewLoader setTargetView(final ImageView targetView) {
        loader.setImageView(targetView);
        return this;
    }

    public ImageViewLoader setPlaceholder(final int channelId) {
        loader.setChannelId(channelId);
        return this;
    }

    public ImageViewLoader setAnimated(final boolean animated) {
        loader.setNoAnimation(!animated);
        return this;
    }

    public ImageViewLoader setDefaultType(final ImageLoader.Source type) {
        if (requestedType == null) {
            this.type = type;
            loader.setSource(type);
        }
        return this;
    }

    public ImageViewLoader setType(final ImageLoader.Source type) {
        requestedType = type;
        this.type = type;
        loader.setSource(type);
        return this;
    }
}
