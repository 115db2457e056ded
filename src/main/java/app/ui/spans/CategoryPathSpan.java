package app.ui.spans;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

import tv.perception.android.model.vod.CategoryPath;
import tv.perception.android.model.vod.VodCategoryPathItem;

public class CategoryPathSpan extends PressableClickSpan {

    private CategoryPathListener listener2;
    private VodCategoryPathItem pathItem;
    private CategoryPath categoryPath;

    public CategoryPathSpan(CategoryPathListener listener, CategoryPath categoryPath, VodCategoryPathItem pathItem, boolean underlined, int normalColor, int pressedColor, int pressedBgColor, int normalBgColor) {
        // The base listener stays null; clicks go to listener2 through the onClick below.
        super(null, underlined, normalColor, pressedColor, pressedBgColor, normalBgColor);
        this.listener2 = listener;
        this.pathItem = pathItem;
        this.categoryPath = categoryPath;
    }

    @Override
    public void onClick(View widget) {
        if (listener2 != null) {
            List<VodCategoryPathItem> pathItems = categoryPath.getCategoryPath();
            // Passes the path up to and including the clicked item, plus the full length. For
            // example, index 2 of 4 gives 3 items and 4. If the item is absent, indexOf is -1 and
            // the list is empty.
            int position = pathItems.indexOf(pathItem);
            listener2.onCategoryPathSelected(new ArrayList<>(pathItems.subList(0, Math.min(position + 1, pathItems.size()))), pathItems.size());
        }
    }

    public interface CategoryPathListener {
        void onCategoryPathSelected(List<VodCategoryPathItem> pathItems, int pathSize);
    }
}
