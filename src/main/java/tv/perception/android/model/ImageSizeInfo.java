package tv.perception.android.model;

/**
 * The image size a request asks the platform for.
 */
public class ImageSizeInfo {
    private final int width;
    private final int height;

    public ImageSizeInfo(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
