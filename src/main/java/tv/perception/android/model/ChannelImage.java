package tv.perception.android.model;

import android.graphics.Color;

import com.fasterxml.jackson.annotation.JsonProperty;

import app.model3.Theme;

import app.image.ColorUtils;

public class ChannelImage extends ApiImage {
    private static final long serialVersionUID = -7054379032294425986L;

    @JsonProperty("type")
    private Theme type;

    @Override
    public int getResolvedAverageColor() {
        // The average color needs at least three entries, read as red, green and blue.
        int[] averageColor = getAverageColor();
        int rgb = Color.argb(255, averageColor[0], averageColor[1], averageColor[2]);
        float[] hsv = new float[3];
        Color.colorToHSV(rgb, hsv);
        // Saturation and brightness are raised by 45% and capped at 1, e.g. 0.5 becomes 0.725.
        hsv[1] = Math.min(hsv[1] * 1.45f, 1);
        hsv[2] = Math.min(hsv[2] * 1.45f, 1);
        rgb = ColorUtils.opaque(Color.HSVToColor(hsv));
        // Halving every channel darkens the result, e.g. a red of 200 becomes 100.
        return Color.rgb(Color.red(rgb) / 2, Color.green(rgb) / 2, Color.blue(rgb) / 2);
    }

    /**
     * Get the image type which determines if this image is dark or light.
     *
     * @return the image type.
     */
    public Theme getType() {
        return this.type;
    }

    /**
     * Get if this is a dark-themed image.
     *
     * @return TRUE if its a dark-themed image.
     */
    public boolean isDark() {
        return Theme.DARK.equals(this.type);
    }
}
