/*
 * A clickable span for one item in a VOD category path. When clicked, it tells its listener the
 * path prefix from the first item up to and including this one, along with the full path length.
 * Its press colors come from PressableClickSpan.
 */
package app.ui.spans;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

import tv.perception.android.model.vod.CategoryPath;
import tv.perception.android.model.vod.VodCategoryPathItem;

public class CategoryPathSpan extends PressableClickSpan {

    private CategoryPathListener categoryPathListener;
    private VodCategoryPathItem pathItem;
    private CategoryPath categoryPath;

    public CategoryPathSpan(CategoryPathListener listener, CategoryPath categoryPath, VodCategoryPathItem pathItem, boolean underlined, int normalColor, int pressedColor, int pressedBgColor, int normalBgColor) {
        // The base listener stays null; clicks go to categoryPathListener through the onClick below.
        super(null, underlined, normalColor, pressedColor, pressedBgColor, normalBgColor);
        this.categoryPathListener = listener;
        this.pathItem = pathItem;
        this.categoryPath = categoryPath;
    }

    @Override
    public void onClick(View widget) {
        // Without a listener, a click does nothing.
        if (categoryPathListener != null) {
            List<VodCategoryPathItem> pathItems = categoryPath.getCategoryPath();
            // For path [A, B, C] with B clicked, the position is 1, so the listener gets [A, B]
            // and 3. An item not in the path gives -1, which yields an empty list.
            int position = pathItems.indexOf(pathItem);
            // The prefix is copied into a new ArrayList, so the listener gets its own list rather
            // than a view backed by the path.
            categoryPathListener.onCategoryPathSelected(new ArrayList<>(pathItems.subList(0, Math.min(position + 1, pathItems.size()))), pathItems.size());
        }
    }

    public interface CategoryPathListener {
        void onCategoryPathSelected(List<VodCategoryPathItem> pathItems, int pathSize);
    }
}
