/*
 * Scales a bitmap so it fully covers the requested size, then crops the overflow. Horizontal crops
 * are centered, and vertical crops are placed by a fraction stored in each instance. transform
 * takes a target bitmap from Glide's pool and lets centerCrop draw into it. If that bitmap went
 * unused, transform hands it back to the pool.
 */
package app.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

public class CropTransformation extends BitmapTransformation {
   /**
    * Fraction of the vertical overflow cut from the top; ImageLoader builds one instance with
    * 0.25.
    */
   private float verticalPosition;

   public CropTransformation(Context context, float verticalPosition) {
      super(context);
      this.verticalPosition = verticalPosition;
   }

   public static Bitmap centerCrop(Bitmap recycled, Bitmap toCrop, int width, int height, float verticalPosition) {
      if (toCrop == null) {
         return null;
      } else if (toCrop.getWidth() == width && toCrop.getHeight() == height) {
         // Equal size returns the input object itself, with no copy and no use of recycled.
         return toCrop;
      } else {
         Matrix m = new Matrix();
         float dx = 0.0F;
         float dy = 0.0F;
         float scale = 0.0F;
         // Cross-multiplying compares aspect ratios without division. A wider source is scaled to
         // the target height and centered; a taller one is scaled to the target width. A 100x200
         // source into 100x100 takes the else branch with scale 1, and at position 0.25 gets dy =
         // (100 - 200) * 0.25 = -25, so rows 25 to 124 stay visible.
         if (toCrop.getWidth() * height > toCrop.getHeight() * width) {
            scale = (float)height / (float)toCrop.getHeight();
            dx = ((float)width - (float)toCrop.getWidth() * scale) * 0.5F;
         } else {
            // Vertical offset of the crop window is controlled by verticalPosition (0 = top, 1 = bottom)
            scale = (float)width / (float)toCrop.getWidth();
            dy = ((float)height - (float)toCrop.getHeight() * scale) * verticalPosition;
         }

         m.setScale(scale, scale);
         // The offsets are cut to whole pixels and applied after the scale.
         m.postTranslate((float)((int)(dx + 0.5F)), (float)((int)(dy + 0.5F)));
         Bitmap result = recycled;
         if (recycled == null) {
            // With no reusable bitmap, a new one of the target size is allocated in the source's
            // config.
            result = Bitmap.createBitmap(width, height, configOf(toCrop));
         }

         // Copies the source's has-alpha setting onto the output so transparency survives the
         // copy.
         TransformationUtils.setAlpha(toCrop, result);
         Canvas canvas = new Canvas(result);
         // FILTER_BITMAP_FLAG | DITHER_FLAG gives smoother scaling.
         Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
         canvas.drawBitmap(toCrop, m, paint);
         return result;
      }
   }

   private static Config configOf(Bitmap bitmap) {
      // A bitmap reporting a null config falls back to ARGB_8888.
      return bitmap.getConfig() != null ? bitmap.getConfig() : Config.ARGB_8888;
   }

   @Override
   public Bitmap transform(BitmapPool bitmapPool, Bitmap toTransform, int outWidth, int outHeight) {
      // Uses the same config fallback as configOf, so the pooled bitmap matches what centerCrop
      // would otherwise allocate.
      Config config = toTransform.getConfig() != null ? toTransform.getConfig() : Config.ARGB_8888;
      Bitmap pooled = bitmapPool.get(outWidth, outHeight, config);
      Bitmap out = centerCrop(pooled, toTransform, outWidth, outHeight, this.verticalPosition);
      // When centerCrop returned the input itself, the pooled bitmap was never drawn into. It is
      // recycled here if bitmapPool.put(pooled) returns false.
      if (pooled != null && pooled != out && !bitmapPool.put(pooled)) {
         pooled.recycle();
      }

      return out;
   }

   @Override
   public String getId() {
      // Fixed identifier used in Glide's cache keys; it does not include verticalPosition.
      return "CropTransformation";
   }
}
