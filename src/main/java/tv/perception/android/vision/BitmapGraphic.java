package tv.perception.android.vision;

import android.graphics.Bitmap;
import android.graphics.Canvas;

/**
 * Draws a camera frame on the overlay, mapped like the other graphics, so results line up with
 * the frame they were found in.
 */
public class BitmapGraphic extends GraphicOverlay.Graphic {
    private final Bitmap bitmap;

    public BitmapGraphic(GraphicOverlay overlay, Bitmap bitmap) {
        super(overlay);
        this.bitmap = bitmap;
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawBitmap(bitmap, getTransformationMatrix(), null);
    }
}
