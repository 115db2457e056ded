package app.util2;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import tv.perception.android.App;
import tv.perception.clients.mobile.android.R;

public class GridLayouts {
    public enum ImageRatio {
        /**
         * Constants read app resources when the enum first loads, so App.getAppContext() must
         * already be set before ImageRatio is used.
         */
        WIDE(App.getAppContext().getResources().getInteger(R.integer.epg_image_width_px), App.getAppContext().getResources().getInteger(R.integer.epg_image_height_px)),
        NARROW(App.getAppContext().getResources().getInteger(R.integer.vod_image_width_px), App.getAppContext().getResources().getInteger(R.integer.vod_image_height_px)),
        SQUARE(1, 1),
        RECOMMENDATION(App.getAppContext().getResources().getInteger(R.integer.epg_image_width_px), App.getAppContext().getResources().getInteger(R.integer.epg_image_height_px)),
        /**
         * PROMOTION starts as -1:-1 and gets real values only inside getAspectRatio, so
         * getRatioString before that call yields "-1:-1".
         */
        PROMOTION(-1, -1),
        VOD_ROOT_CATEGORY(16, 10);
        
        private int height;
        private int width;

        ImageRatio(int i, int i2) {
            this.width = i;
            this.height = i2;
        }

        public float getAspectRatio(Context context) {
            // This overwrites the enum's shared fields, so the chosen values stick for every later
            // caller, including getRatioString.
            if (this == PROMOTION) {
                if (DeviceUtils.isTablet(context)) {
                    this.width = 16;
                    this.height = 9;
                } else {
                    this.width = 28;
                    this.height = 13;
                }
            }
            // Float division, e.g. 16 and 9 give about 1.78.
            return (float) this.width / this.height;
        }

        public String getRatioString() {
            return this.width + ":" + this.height;
        }
    }

    /**
     * Removes start and end padding plus one gap between each pair of columns, then divides,
     * dropping any remainder. A resource id of 0 counts as no space. Example: 1080 px, paddings
     * 16, gap 8, 3 columns: (1080 - 48) / 3 = 344. i5 must not be 0.
     */
    private static int calculateColumnWidth(Context context, int i, int i2, int i3, int i4, int i5) {
        Resources resources = context.getResources();
        return (i - ((i2 != 0 ? resources.getDimensionPixelSize(i2) : 0) + (i3 != 0 ? resources.getDimensionPixelSize(i3) : 0) + ((i4 != 0 ? resources.getDimensionPixelSize(i4) : 0) * (i5 - 1)))) / i5;
    }

    // f is the available width in dp
    public static int getColumnCount(ImageRatio imageRatio, float f) {
        // RECOMMENDATION has no case and uses the default formula, e.g. 360 dp gives round(2232 /
        // 704) = 3 and 704 dp gives 5.
        switch (imageRatio) {
            case WIDE:
                // Each bound is exclusive: 480 dp already falls in the next band.
                if (f < 480.0f) {
                    return 2;
                }
                if (f < 840.0f) {
                    return 3;
                }
                if (f < 1280.0f) {
                    return 4;
                }
                if (f < 1600.0f) {
                    return 5;
                }
                return 6;
            case NARROW:
            case SQUARE:
            case VOD_ROOT_CATEGORY:
                if (f < 480.0f) {
                    return 3;
                }
                if (f < 600.0f) {
                    return 4;
                }
                if (f < 960.0f) {
                    return 5;
                }
                if (f < 1280.0f) {
                    return 7;
                }
                if (f < 1600.0f) {
                    return 7;
                }
                return 8;
            case PROMOTION:
                return 1;
            default:
                return Math.round(((3.0f * f) + 1152.0f) / 704.0f);
        }
    }

    public static float getFixedItemHeight(Context context, ImageRatio imageRatio, int i, int i2, int i3) {
        // Height is column width divided by the aspect ratio plus small spacing, e.g. 344 px at
        // 16:9 gives about 193.5 plus the spacing.
        return ((Integer) calculateColumnsForFixedWidth(context, imageRatio, i, i2, i3).second).intValue() / imageRatio.getAspectRatio(context) + context.getResources().getDimensionPixelSize(R.dimen.space_around_small);
    }

    public static float getItemHeight(Context context, int i, ImageRatio imageRatio, int i2, int i3, int i4) {
        return ((Integer) calculateColumnsAndWidth(context, i, imageRatio, i2, i3, i4).second).intValue() / imageRatio.getAspectRatio(context) + context.getResources().getDimensionPixelSize(R.dimen.space_around_small);
    }

    public static void applyAspectRatio(ImageRatio imageRatio, ConstraintLayout constraintLayout, View view) {
        androidx.constraintlayout.widget.ConstraintSet constraintSet = new androidx.constraintlayout.widget.ConstraintSet();
        constraintSet.clone(constraintLayout);
        String str = imageRatio.getRatioString();
        constraintSet.setDimensionRatio(view.getId(), str);
        constraintSet.applyTo(constraintLayout);
    }

    public static AlignedLayoutManager createDefaultLayout(RecyclerView recyclerView) {
        // 8388613 and 8388611 are Gravity.END and Gravity.START, so alignment follows the layout
        // direction.
        return buildLayoutForView(recyclerView, UiHelper.isRtl() ? 8388613 : 8388611, 0);
    }

    public static AlignedLayoutManager createLayoutWithOffset(RecyclerView recyclerView, int i) {
        return buildLayoutForView(recyclerView, UiHelper.isRtl() ? 8388613 : 8388611, i);
    }

    public static AlignedLayoutManager buildLayoutForView(RecyclerView recyclerView, int i, int i2) {
        AlignedLayoutManager createLayout = createLayout(i, i2);
        createLayout.attachToRecyclerView(recyclerView);
        return createLayout;
    }

    public static androidx.core.util.Pair<Integer, Integer> calculateColumnsAndWidth(Context context, int i, ImageRatio imageRatio, int i2, int i3, int i4) {
        Resources resources = context.getResources();
        // Paddings are removed in pixels and the result is truncated to int. It is then converted
        // to dp only to pick the column count.
        int dimension = (int) (i - ((i2 != 0 ? resources.getDimension(i2) : 0.0f) + (i3 != 0 ? resources.getDimension(i3) : 0.0f)));
        float k = DeviceUtils.pxToDp(context, dimension);
        int columnCount = getColumnCount(imageRatio, k);
        return new androidx.core.util.Pair<>(Integer.valueOf(columnCount), Integer.valueOf(calculateColumnWidth(context, i, i2, i3, i4, columnCount)));
    }

    public static androidx.core.util.Pair<Integer, Integer> calculateColumnsForFixedWidth(Context context, ImageRatio imageRatio, int i, int i2, int i3) {
        Resources resources = context.getResources();
        float k = DeviceUtils.pxToDp(context, (i != 0 ? resources.getDimension(i) : 0.0f) + (i2 != 0 ? resources.getDimension(i2) : 0.0f));
        // Paddings are converted to dp before being subtracted from the screen size used for the
        // count. The width is then computed from the full screen size, and calculateColumnWidth
        // removes the paddings itself.
        int columnCount = getColumnCount(imageRatio, ((Float) DeviceUtils.getScreenSize(context, true).first).floatValue() - k);
        return new androidx.core.util.Pair<>(Integer.valueOf(columnCount), Integer.valueOf(calculateColumnWidth(context, ((Float) DeviceUtils.getScreenSize(context, false).first).intValue(), i, i2, i3, columnCount)));
    }

    public static AlignedLayoutManager createLayout(int i, int i2) {
        AlignedLayoutManager alignedLayoutManager = new AlignedLayoutManager(i);
        // An offset of 0 means snapping to the padding. Any other value snaps at that offset
        // instead.
        if (i2 == 0) {
            alignedLayoutManager.setSnapToPadding(true);
        } else {
            alignedLayoutManager.setSnapOffset(i2);
        }
        return alignedLayoutManager;
    }
}
