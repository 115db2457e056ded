package app.model3;

import app.util2.DeviceUtils;
import app.util2.DisplayUtils;
import app.util2.UiHelper;
import tv.perception.android.App;
import tv.perception.clients.mobile.android.R;

/**
 * FULL's flag (12) contains SMALL's bit (4), so FULL is tested first, on its own bit (8) only. A mode
 * with bit 8 set matches FULL, one with only bit 4 matches SMALL, and a mode with neither gives null.
 */
public enum ImageSize {
    SMALL(1 << 2),
    FULL(1 << 3 | 1 << 2);

    private final int flag;

    public static ImageSize fromFlag(int mode) {
        if ((FULL.getFlag() & ~SMALL.getFlag() & mode) > 0) {
            return FULL;
        }
        if ((SMALL.getFlag() & mode) > 0) {
            return SMALL;
        }
        return null;
    }


    public static int getSmallImageSize(int mode) {
        if (ImageSize.fromFlag(mode) == ImageSize.SMALL) {
            return UiHelper.getDimensionOffset(R.dimen.list_item_advanced_image_size);
        } else {
            return 0;
        }
    }

    /**
     * The FULL size is the longer display side, converted to dp except on TV, where pixels are
     * kept. It is capped at 2560, so a 3840x2160 TV returns 2560.
     */
    public static int getImageSize(int mode) {
        ImageSize imageSize = ImageSize.fromFlag(mode);
        if (imageSize == ImageSize.SMALL) {
            return UiHelper.getDimensionOffset(R.dimen.list_item_advanced_image_size);
        } else if (imageSize == ImageSize.FULL) {
            int displayPixels = Math.max(
                    DisplayUtils.getDisplayWidth(false),
                    DisplayUtils.getDisplayHeight(false)
            );
            int displayDps = !DeviceUtils.isTv()
                    ? (int) App.pxToDp(displayPixels)
                    : displayPixels;
            return Math.min(displayDps, 2560);
        } else {
            return 0;
        }
    }


    ImageSize(int flag) {
        this.flag = flag;
    }

    public int getFlag() {
        return flag;
    }
}
