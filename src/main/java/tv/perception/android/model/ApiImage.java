package tv.perception.android.model;

import android.graphics.Color;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * An image of an item: its URL, its size and its average color as red, green and blue.
 */
public class ApiImage implements Serializable {
    private static final long serialVersionUID = 1L;

    @JsonProperty("url")
    private String url;
    @JsonProperty("width")
    private int width;
    @JsonProperty("height")
    private int height;
    @JsonProperty("averageColor")
    private int[] averageColor;

    public String getUrl() {
        return url;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int[] getAverageColor() {
        return averageColor;
    }

    /**
     * The average color as an opaque color int. Without at least three entries there is no color
     * and 0 is returned.
     */
    public int getResolvedAverageColor() {
        if (averageColor == null || averageColor.length < 3) {
            return 0;
        }
        return Color.rgb(averageColor[0], averageColor[1], averageColor[2]);
    }
}
