/*
 * Loads an image URL through Glide in one of two ways. With a target ImageView, it reports to a
 * StateListener; otherwise it fills a sized SimpleTarget whose bitmap goes to a ResultCallback.
 * Callers chain setSource, setChannelId, setImageView and setNoAnimation before load or
 * loadResized, because these fields pick the transformations, an optional blurred preview and the
 * fallback path. A failed URL is reloaded once. On a second failure, EPG and PVR sources switch to
 * the channel's image and any other source shows a placeholder. Retry state lives in a static map
 * keyed by URL and shared by every instance.
 */
package app.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import app.model3.ChannelKind;
import app.session.ChannelRegistry2;
import app.util2.DeviceUtils;

import com.bumptech.glide.BitmapTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.BaseTarget;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import tv.perception.android.App;
import tv.perception.android.model.Channel;
import tv.perception.clients.mobile.android.R;

public class ImageLoader {
   // Per-URL retry bookkeeping: a failed URL is retried once before falling back
   private static final HashMap<String, ImageLoader.RetryState> retryStates = new HashMap();
   private static final BitmapTransformation cropTransformation;
   private static final BitmapTransformation channelTransformation;
   private static final BitmapTransformation vodTransformation;
   private static final jp.wasabeef.glide.transformations.BlurTransformation previewTransformation;
   /**
    * Cleared and rebuilt on every loadResized, so it reflects the source at the time of that call.
    */
   private final List<BitmapTransformation> transformations;
   private ImageLoader.ResultCallback resultCallback;
   private ImageLoader.StateListener stateListener;
   private int channelId;
   /**
    * Receives only the blurred preview; the full image goes to targetView.
    */
   private ImageView imageView;
   private ImageLoader.Source source;
   private String url;
   private ImageView targetView;
   private boolean noAnimation;

   static {
      // 0.25 cuts a quarter of the vertical overflow from the top, keeping more of the upper part
      // of tall images.
      cropTransformation = new CropTransformation(App.getAppContext(), 0.25F);
      channelTransformation = new CenterCrop(App.getAppContext());
      vodTransformation = new FitCenter(App.getAppContext());
      // Blur with radius 100 for the quick preview drawn into imageView.
      previewTransformation = new jp.wasabeef.glide.transformations.BlurTransformation(App.getAppContext(), 100);
   }

   public ImageLoader(ImageLoader.ResultCallback callback) {
      this.transformations = new ArrayList();
      this.resultCallback = callback;
   }

   public ImageLoader(ImageLoader.StateListener callback, ImageView imageView) {
      this.transformations = new ArrayList();
      this.stateListener = callback;
      this.targetView = imageView;
   }

   private Target<Bitmap> loadChannelFallback() {
      Channel channel = ChannelRegistry2.findChannel(this.channelId);
      // Only EPG and PVR fall back to the channel image. Switching source to CHANNEL makes a later
      // failure of the channel URL fail this check, so it ends in the placeholder instead of
      // looping.
      if (channel != null && (this.source == ImageLoader.Source.EPG || this.source == ImageLoader.Source.PVR)) {
         this.source = ImageLoader.Source.CHANNEL;
         return this.load(channel.getImageUrl(true, false));
      } else {
         this.showPlaceholder();
         return null;
      }
   }

   private void onBitmapLoaded(Bitmap bitmap) {
      // Success clears the URL's retry state, so a later failure again gets one reload.
      retryStates.remove(this.url);
      if (this.stateListener != null) {
         this.stateListener.onImageLoaded(false, this.source);
      }

      if (this.resultCallback != null) {
         this.resultCallback.onResult(bitmap, this.source);
      }
   }

   public static ImageLoader create(ImageLoader.ResultCallback callback) {
      return new ImageLoader(callback);
   }

   public static ImageLoader createWithView(ImageLoader.StateListener callback, ImageView targetView) {
      return new ImageLoader(callback, targetView);
   }

   private void retryLoad() {
      // this.url is the URL of the latest load on this instance. The first failure marks it and
      // reloads it. A failure while already marked records YES for good, and then EPG and PVR try
      // the channel image while other sources show the placeholder.
      if (retryStates.get(this.url) == ImageLoader.RetryState.CAN_TRY_AGAIN) {
         retryStates.put(this.url, ImageLoader.RetryState.YES);
         if (this.source != ImageLoader.Source.EPG && this.source != ImageLoader.Source.PVR) {
            this.showPlaceholder();
         } else {
            this.loadChannelFallback();
         }
      } else {
         retryStates.put(this.url, ImageLoader.RetryState.CAN_TRY_AGAIN);
         this.load(this.url);
      }

   }

   public ImageView getImageView() {
      return this.imageView;
   }

   /**
    * Integer.MIN_VALUE for both sides is the same pair loadResized falls back to when Util.isValidDimensions
    * rejects a size.
    */
   public Target<Bitmap> load(String url) {
      return this.loadResized(url, Integer.MIN_VALUE, Integer.MIN_VALUE);
   }

   /**
    * width and height are used only when no target view is set; a BitmapImageViewTarget sizes
    * itself from the view.
    */
   public Target<Bitmap> loadResized(String url, int width, int height) {
      this.url = url;
      // A null URL, or one whose retry is used up, goes straight to loadChannelFallback: EPG and
      // PVR get the channel image and other sources the placeholder.
      if (this.url != null && retryStates.get(this.url) != ImageLoader.RetryState.YES) {
         Context context = null;
         if (this.targetView != null) {
            context = this.targetView.getContext();
         } else {
            context = App.getAppContext();
         }

         this.transformations.clear();
         // EPG_DETAIL and END_SCREEN use the top-biased crop. RECOMMENDED uses a center crop when
         // channelId is non-zero and the top-biased crop otherwise. VOD fits the image inside the
         // bounds, and every other source loads untransformed.
         if (this.source == ImageLoader.Source.EPG_DETAIL) {
            this.transformations.add(cropTransformation);
         } else if (this.source == ImageLoader.Source.RECOMMENDED) {
            if (this.channelId != 0) {
               this.transformations.add(channelTransformation);
            } else {
               this.transformations.add(cropTransformation);
            }
         } else if (this.source == ImageLoader.Source.END_SCREEN) {
            this.transformations.add(cropTransformation);
         } else if (this.source == ImageLoader.Source.VOD) {
            this.transformations.add(vodTransformation);
         }

         // A blurred, unanimated preview of the same URL goes into imageView for every source
         // except CHANNEL and RADIO, and for EPG only when the channel's type is VOD. It is a
         // separate Glide request from the main load.
         if (this.imageView != null && this.source != ImageLoader.Source.CHANNEL && (this.source != ImageLoader.Source.EPG || ChannelRegistry2.getChannel(this.channelId).getType() == ChannelKind.VOD) && this.source != ImageLoader.Source.RADIO) {
            Glide.with(context).load(this.url).asBitmap().transform(previewTransformation).dontAnimate().into(this.imageView);
         }

         BitmapTypeRequest<String> builder = Glide.with(context).load(url).asBitmap();
         if (!this.transformations.isEmpty()) {
            builder.transform(this.transformations.toArray(new BitmapTransformation[0]));
         }

         if (this.noAnimation) {
            builder.dontAnimate();
         }

         BaseTarget<Bitmap> target = null;
         if (this.targetView != null) {
            target = new BitmapImageViewTarget(this.targetView) {
               // Failures from either target go through retryLoad, which may call load again on
               // this same instance.
               public void onLoadFailed(Exception exception, Drawable fallbackDrawable) {
                  ImageLoader.this.retryLoad();
               }

               protected void setResource(Bitmap resource) {
                  // super.setResource puts the bitmap into the view before the listener is told.
                  super.setResource(resource);
                  ImageLoader.this.onBitmapLoaded(resource);
               }
            };
         } else {
            // Invalid sizes become Integer.MIN_VALUE, Glide's Target.SIZE_ORIGINAL, so the bitmap
            // arrives at its original size.
            if (!Util.isValidDimensions(width, height)) {
               width = Integer.MIN_VALUE;
               height = Integer.MIN_VALUE;
            }

            target = new SimpleTarget<Bitmap>(width, height) {
               public void onLoadFailed(Exception exception, Drawable fallbackDrawable) {
                  ImageLoader.this.retryLoad();
               }

               public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> transition) {
                  ImageLoader.this.onBitmapLoaded(resource);
               }
            };
         }

         builder.into(target);
         // The returned target lets the caller clear or cancel the request through Glide.
         return target;
      } else {
         return this.loadChannelFallback();
      }
   }

   /**
    * These setters return this for chaining. They must run before load, because loadResized and
    * the fallback read these fields when called.
    */
   public ImageLoader setChannelId(int channelId) {
      this.channelId = channelId;
      return this;
   }

   public ImageLoader setImageView(ImageView imageView) {
      this.imageView = imageView;
      return this;
   }

   public ImageLoader setNoAnimation(boolean noAnimation) {
      this.noAnimation = noAnimation;
      return this;
   }

   public ImageLoader setSource(ImageLoader.Source src) {
      this.source = src;
      return this;
   }

   /**
    * PVR decodes a blank recording image, and RADIO a radio icon sized for a phone or a larger
    * device. Every other source produces a null bitmap, which clears targetView and is passed to
    * the callback as null.
    */
   private void showPlaceholder() {
      Bitmap result = null;
      if (this.source == ImageLoader.Source.PVR) {
         result = BitmapFactory.decodeResource(App.getAppContext().getResources(), R.drawable.pvr_blank);
      } else if (this.source == ImageLoader.Source.RADIO) {
         Context context = this.targetView != null ? this.targetView.getContext() : App.getAppContext();
         result = BitmapFactory.decodeResource(App.getAppContext().getResources(), DeviceUtils.isPhone(context) ? R.drawable.ic_radio_element : R.drawable.ic_radio_element_large);
      }

      if (this.targetView != null) {
         this.targetView.setImageBitmap(result);
      }

      // true tells the listener that a placeholder, not the loaded image, was shown.
      if (this.stateListener != null) {
         this.stateListener.onImageLoaded(true, this.source);
      }

      if (this.resultCallback != null) {
         this.resultCallback.onResult(result, this.source);
      }

   }

   /**
    * source is the value at delivery time, which is CHANNEL after a channel fallback; bitmap is
    * null for placeholders of most sources.
    */
   public interface ResultCallback {
      void onResult(Bitmap bitmap, ImageLoader.Source source);
   }

   public interface StateListener {
      void onImageLoaded(boolean isPlaceholder, ImageLoader.Source source);
   }

   /**
    * EPG_DETAIL_CHANNEL_LOGO, RECORDING_ITEM_EPG, VOD_PORTRAIT, PACKAGE and EMPTY get no special
    * handling here: they load untransformed, with the blurred preview when imageView is set.
    */
   public static enum Source {
      EPG_DETAIL,
      EPG_DETAIL_CHANNEL_LOGO,
      EPG,
      RECORDING_ITEM_EPG,
      END_SCREEN,
      CHANNEL,
      VOD,
      VOD_PORTRAIT,
      PVR,
      PACKAGE,
      EMPTY,
      RECOMMENDED,
      RADIO;
   }

   /**
    * YES marks a URL whose single reload also failed.
    */
   public static enum RetryState {
      YES,
      CAN_TRY_AGAIN;
   }
}
