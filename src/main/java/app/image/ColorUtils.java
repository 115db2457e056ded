/*
 * Derives display colors from bitmaps and tints drawables. dominantColor picks a vibrant swatch
 * from an Android Palette and boosts its saturation and brightness. If the result is too dark, it
 * falls back to the palette's dominant color. It caches the undarkened pick per integer id, and
 * each call then scales the cached value with darken. The other helpers are stateless channel and
 * tint operations.
 */
package app.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;

import androidx.core.content.ContextCompat;

import app.util2.UiHelper;

import androidx.palette.graphics.Palette;

import tv.perception.clients.mobile.android.R;

public class ColorUtils {
   /**
    * Keyed by caller id and holding undarkened colors. get returns 0 for a missing key, so a
    * stored value of 0 looks the same as no entry and would be recomputed on every call.
    */
   private static final SparseIntArray colorCache = new SparseIntArray();

   /**
    * Integer mean of the red, green and blue channels, in 0..255, ignoring alpha; pure red
    * (255,0,0) gives 85.
    */
   private static int averageBrightness(int color) {
      return (Color.red(color) + Color.green(color) + Color.blue(color)) / 3;
   }

   /**
    * Multiplies each channel by amount and truncates, returning an opaque color; with amount 0.5
    * the color (200,100,50) becomes (100,50,25).
    */
   public static int darken(int color, float amount) {
      return Color.rgb((int)((float)Color.red(color) * amount), (int)((float)Color.green(color) * amount), (int)((float)Color.blue(color) * amount));
   }

   public static int dominantColor(int id, Bitmap bitmap, float amount) {
      // A cache hit skips Palette generation entirely, so a different bitmap passed later for the
      // same id has no effect.
      if (colorCache.get(id) != 0) {
         return darken(colorCache.get(id), amount);
      } else if (bitmap == null) {
         // A null bitmap yields 0 and leaves the cache untouched, so a later call with a bitmap
         // still computes and stores the color.
         return 0;
      } else {
         Palette palette = Palette.from(bitmap).generate();
         // Color.BLACK serves as the "missing" default. The code tries the dark vibrant, then the
         // vibrant, then the light vibrant color, and falls back to gray.
         int dominantColor = opaque(palette.getDarkVibrantColor(Color.BLACK) != Color.BLACK ? palette.getDarkVibrantColor(Color.BLACK) : (palette.getVibrantColor(Color.BLACK) != Color.BLACK ? palette.getVibrantColor(Color.BLACK) : (palette.getLightVibrantColor(Color.BLACK) != Color.BLACK ? palette.getLightVibrantColor(Color.BLACK) : Color.GRAY)));
         dominantColor = opaque(dominantColor);
         // Boost saturation and brightness of the picked color
         float[] hsv = new float[3];
         Color.colorToHSV(dominantColor, hsv);
         hsv[1] *= 1.4F;
         // A value of 0.3 becomes 0.72 and a saturation of 0.5 becomes 0.7, lifting a dim swatch
         // toward full brightness.
         hsv[2] *= 2.4F;
         dominantColor = Color.HSVToColor(hsv);
         dominantColor = opaque(dominantColor);
         int result = dominantColor;
         // An average below 20 of 255 counts as too dark, so the palette's dominant color is used
         // instead. That value is not passed through opaque.
         if (averageBrightness(dominantColor) < 20) {
            result = palette.getDominantColor(Color.BLACK);
         }

         // The undarkened result is stored, so calls with different amount values share one entry.
         colorCache.put(id, result);
         return darken(result, amount);
      }
   }

   /**
    * Forces alpha to 255 and keeps the red, green and blue channels.
    */
   public static int opaque(int color) {
      return Color.rgb(Color.red(color), Color.green(color), Color.blue(color));
   }

   public static void tintDrawable(Drawable drawable, int androidColor) {
      if (drawable != null) {
         // mutate keeps the filter off other drawables that share this one's state; SRC_IN keeps
         // the drawable's alpha shape and replaces its color.
         drawable.mutate().setColorFilter(androidColor, PorterDuff.Mode.SRC_IN);
      }
   }

   public static void tintPrimary(Context context, Drawable drawable) {
      if (drawable != null) {
         drawable.mutate().setColorFilter(UiHelper.getColorAttr(R.attr.colorPrimary, context), PorterDuff.Mode.SRC_IN);
      }
   }

   public static void tintWithColorRes(Context context, Drawable drawable, int colorRes) {
      tintDrawable(drawable, ContextCompat.getColor(context, colorRes));
   }

   /**
    * Keeps the red, green and blue channels and drops the original alpha. The new alpha is clamped
    * to 0..255, so 300 becomes 255 and -5 becomes 0.
    */
   public static int withAlpha(int color, int alpha) {
      int r = Color.red(color);
      int g = Color.green(color);
      int b = Color.blue(color);
      if (alpha > 255) {
         alpha = 255;
      }

      if (alpha < 0) {
         alpha = 0;
      }

      return Color.argb(alpha, r, g, b);
   }
}
