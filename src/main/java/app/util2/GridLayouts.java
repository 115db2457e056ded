/*
 * Works out grid layouts for image tiles: how many columns fit a width for each tile shape, how
 * wide each column is once padding and gaps are taken off, and how tall an item is from that width
 * and the shape's aspect ratio. Column count is chosen from the width in dp, while column width is
 * computed in pixels from the same padding and spacing dimension resources, passed as resource ids
 * where 0 means none. It also applies a shape's ratio to a view in a ConstraintLayout and builds
 * AlignedLayoutManager instances.
 */
package app.util2;

import android.content.Context;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import tv.perception.android.App;
import tv.perception.clients.mobile.android.R;

public class GridLayouts {
    /**
     * Each constant holds a width and height; three of them read these from integer resources
     * through the application context when the enum is first loaded, so that context must exist by
     * then.
     */
    public enum ImageRatio {
        WIDE(App.getAppContext().getResources().getInteger(R.integer.epg_image_width_px), App.getAppContext().getResources().getInteger(R.integer.epg_image_height_px)),
        NARROW(App.getAppContext().getResources().getInteger(R.integer.vod_image_width_px), App.getAppContext().getResources().getInteger(R.integer.vod_image_height_px)),
        SQUARE(1, 1),
        RECOMMENDATION(App.getAppContext().getResources().getInteger(R.integer.epg_image_width_px), App.getAppContext().getResources().getInteger(R.integer.epg_image_height_px)),
        PROMOTION(-1, -1),
        VOD_ROOT_CATEGORY(16, 10);
        
        private int height;
        private int width;

        ImageRatio(int width, int height) {
            this.width = width;
            this.height = height;
        }

        public float getAspectRatio(Context context) {
            // PROMOTION has no fixed ratio: this call sets its fields to 16:9 on tablets or 28:13
            // otherwise, and because enum constants are shared, the values stay for later calls.
            // Example: 16 / 9 gives about 1.78.
            if (this == PROMOTION) {
                if (DeviceUtils.isTablet(context)) {
                    this.width = 16;
                    this.height = 9;
                } else {
                    this.width = 28;
                    this.height = 13;
                }
            }
            return (float) this.width / this.height;
        }

        /**
         * Used as a ConstraintLayout dimension ratio such as "16:10"; for PROMOTION it gives
         * "-1:-1" until getAspectRatio has set its fields.
         */
        public String getRatioString() {
            return this.width + ":" + this.height;
        }
    }

    /**
     * Removes start and end padding plus one gap between each pair of columns, then divides,
     * dropping any remainder. A resource id of 0 counts as no space. Example: 1080 px, paddings
     * 16, gap 8, 3 columns: (1080 - 48) / 3 = 344. columnCount must not be 0.
     */
    private static int calculateColumnWidth(Context context, int width, int paddingStart, int paddingEnd, int spacing, int columnCount) {
        Resources resources = context.getResources();
        return (width - ((paddingStart != 0 ? resources.getDimensionPixelSize(paddingStart) : 0) + (paddingEnd != 0 ? resources.getDimensionPixelSize(paddingEnd) : 0) + ((spacing != 0 ? resources.getDimensionPixelSize(spacing) : 0) * (columnCount - 1)))) / columnCount;
    }

    // widthDp is the available width in dp
    public static int getColumnCount(ImageRatio imageRatio, float widthDp) {
        // Wider areas get more columns, with steps at 480, 600, 840, 960, 1280 and 1600 dp
        // depending on the shape. Example: a NARROW grid 700 dp wide is under 960 so gets 5
        // columns, while a WIDE grid of the same width is under 840 and gets 3.
        switch (imageRatio) {
            case WIDE:
                if (widthDp < 480.0f) {
                    return 2;
                }
                if (widthDp < 840.0f) {
                    return 3;
                }
                if (widthDp < 1280.0f) {
                    return 4;
                }
                if (widthDp < 1600.0f) {
                    return 5;
                }
                return 6;
            case NARROW:
            case SQUARE:
            case VOD_ROOT_CATEGORY:
                if (widthDp < 480.0f) {
                    return 3;
                }
                if (widthDp < 600.0f) {
                    return 4;
                }
                if (widthDp < 960.0f) {
                    return 5;
                }
                if (widthDp < 1280.0f) {
                    return 7;
                }
                if (widthDp < 1600.0f) {
                    return 7;
                }
                return 8;
            case PROMOTION:
                return 1;
            default:
                // RECOMMENDATION, the one constant not listed above, lands here and gets a count
                // that grows smoothly with width. Example: 480 dp gives (1440 + 1152) / 704 ≈
                // 3.68, rounded to 4; 360 dp gives about 3.17, rounded to 3.
                return Math.round(((3.0f * widthDp) + 1152.0f) / 704.0f);
        }
    }

    public static float getFixedItemHeight(Context context, ImageRatio imageRatio, int paddingStart, int paddingEnd, int spacing) {
        // Height is the column width divided by the aspect ratio, plus one small spacing
        // dimension. Example: a 344 px column at 16:10 gives 344 / 1.6 = 215 px, plus that
        // spacing.
        return calculateColumnsForFixedWidth(context, imageRatio, paddingStart, paddingEnd, spacing).second.intValue() / imageRatio.getAspectRatio(context) + context.getResources().getDimensionPixelSize(R.dimen.space_around_small);
    }

    public static float getItemHeight(Context context, int width, ImageRatio imageRatio, int paddingStart, int paddingEnd, int spacing) {
        return calculateColumnsAndWidth(context, width, imageRatio, paddingStart, paddingEnd, spacing).second.intValue() / imageRatio.getAspectRatio(context) + context.getResources().getDimensionPixelSize(R.dimen.space_around_small);
    }

    public static void applyAspectRatio(ImageRatio imageRatio, ConstraintLayout constraintLayout, View view) {
        androidx.constraintlayout.widget.ConstraintSet constraintSet = new androidx.constraintlayout.widget.ConstraintSet();
        // Cloning copies the layout's current constraints, so applyTo changes only the ratio of
        // the given view.
        constraintSet.clone(constraintLayout);
        constraintSet.setDimensionRatio(view.getId(), imageRatio.getRatioString());
        constraintSet.applyTo(constraintLayout);
    }

    public static AlignedLayoutManager createDefaultLayout(RecyclerView recyclerView) {
        // Gravity.END and Gravity.START are relative, so alignment follows the layout direction.
        return buildLayoutForView(recyclerView, UiHelper.isRtl() ? Gravity.END : Gravity.START, 0);
    }

    public static AlignedLayoutManager createLayoutWithOffset(RecyclerView recyclerView, int snapOffset) {
        return buildLayoutForView(recyclerView, UiHelper.isRtl() ? Gravity.END : Gravity.START, snapOffset);
    }

    public static AlignedLayoutManager buildLayoutForView(RecyclerView recyclerView, int gravity, int snapOffset) {
        AlignedLayoutManager alignedLayoutManager = createLayout(gravity, snapOffset);
        alignedLayoutManager.attachToRecyclerView(recyclerView);
        return alignedLayoutManager;
    }

    public static androidx.core.util.Pair<Integer, Integer> calculateColumnsAndWidth(Context context, int width, ImageRatio imageRatio, int paddingStart, int paddingEnd, int spacing) {
        Resources resources = context.getResources();
        // Only the paddings come off before the column count is picked; the gaps between columns
        // are subtracted later in calculateColumnWidth, once the count is known.
        int availableWidth = (int) (width - ((paddingStart != 0 ? resources.getDimension(paddingStart) : 0.0f) + (paddingEnd != 0 ? resources.getDimension(paddingEnd) : 0.0f)));
        float availableWidthDp = DeviceUtils.pxToDp(context, availableWidth);
        int columnCount = getColumnCount(imageRatio, availableWidthDp);
        return new androidx.core.util.Pair<>(Integer.valueOf(columnCount), Integer.valueOf(calculateColumnWidth(context, width, paddingStart, paddingEnd, spacing, columnCount)));
    }

    public static androidx.core.util.Pair<Integer, Integer> calculateColumnsForFixedWidth(Context context, ImageRatio imageRatio, int paddingStart, int paddingEnd, int spacing) {
        Resources resources = context.getResources();
        float paddingDp = DeviceUtils.pxToDp(context, (paddingStart != 0 ? resources.getDimension(paddingStart) : 0.0f) + (paddingEnd != 0 ? resources.getDimension(paddingEnd) : 0.0f));
        // The first value of getScreenSize with true is used as a width in dp for the count, and
        // the first value with false as the pixel width passed to calculateColumnWidth.
        int columnCount = getColumnCount(imageRatio, DeviceUtils.getScreenSize(context, true).first.floatValue() - paddingDp);
        return new androidx.core.util.Pair<>(Integer.valueOf(columnCount), Integer.valueOf(calculateColumnWidth(context, DeviceUtils.getScreenSize(context, false).first.intValue(), paddingStart, paddingEnd, spacing, columnCount)));
    }

    public static AlignedLayoutManager createLayout(int gravity, int snapOffset) {
        AlignedLayoutManager alignedLayoutManager = new AlignedLayoutManager(gravity);
        // An offset of 0 means snapping to the view's padding; any other value is used as the snap
        // offset.
        if (snapOffset == 0) {
            alignedLayoutManager.setSnapToPadding(true);
        } else {
            alignedLayoutManager.setSnapOffset(snapOffset);
        }
        return alignedLayoutManager;
    }
}
