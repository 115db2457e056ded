/*
 * Contract the end screen implements for its presenter: display callbacks plus accessors for its
 * recordings and fragment manager. CategoryEntry carries one category built by ContentLoader.
 */
package app.calveza;

import androidx.fragment.app.FragmentManager;

import java.util.Collection;
import java.util.List;

import tv.perception.android.model.ApiContentCategory;
import tv.perception.android.model.Content;
import tv.perception.android.model.PvrRecording;
import tv.perception.android.model.vod.VodCategoryPathItem;
import tv.perception.android.model.vod.VodContent;

public interface EndScreenView
{
    void showCategories(List<ApiContentCategory> categories);
    void showContent(Content content);
    void showRecordings(List<PvrRecording> recordings);
    void showCategoryEntries(Collection<CategoryEntry> entries);
    void refreshContent(VodContent vodContent);
    List<PvrRecording> getRecordings();
    FragmentManager getFragmentManager();

    /**
     * Created within the package from a category path. categoryPath runs from the root through
     * this category, position holds the full length of the path it came from, and imageUrl is null
     * when no graphic matched.
     */
    class CategoryEntry
    {
        private String categoryId;
        private String categoryName;
        private String imageUrl;
        private List<VodCategoryPathItem> categoryPath;
        private int position;

        CategoryEntry(String categoryId, String categoryName, String imageUrl, List<VodCategoryPathItem> categoryPath, int position)
        {
            this.categoryId = categoryId;
            this.categoryName = categoryName;
            this.imageUrl = imageUrl;
            this.categoryPath = categoryPath;
            this.position = position;
        }

        public int getPosition() { return position; }

        public String getImageUrl() { return imageUrl; }

        public List<VodCategoryPathItem> getCategoryPath() { return categoryPath; }

        public String getCategoryName() { return categoryName; }
    }
}
