/*
 * Stores a thumb duration and a thumbs-per-sprite count, where zero means unset. The getters then
 * fall back to 3000 and 6, so the default sprite duration is 18000. reset() restores both
 * defaults, and any non-zero value, negative ones included, is returned as set.
 */
package app.thumbnail;

public class ThumbnailConfig {

    private int thumbDuration;
    private int thumbsPerSprite;

    public void reset() {
        thumbDuration = 0;
        thumbsPerSprite = 0;
    }

    public int getSpriteDuration() {
        return getThumbDuration() * getThumbsPerSprite();
    }

    public int getThumbsPerSprite() {
        return thumbsPerSprite == 0 ? 6 : thumbsPerSprite;
    }

    public int getThumbDuration() {
        return thumbDuration == 0 ? 3000 : thumbDuration;
    }

    public void setThumbsPerSprite(int thumbsPerSprite) {
        this.thumbsPerSprite = thumbsPerSprite;
    }

    public void setThumbDuration(int thumbDuration) {
        this.thumbDuration = thumbDuration;
    }
}
