package tv.perception.android.model.vod;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;

/**
 * The path of VOD categories from the root down to a category that holds a title.
 */
public class CategoryPath implements Serializable {
    private static final long serialVersionUID = 1L;

    @JsonProperty("categoryPath")
    private List<VodCategoryPathItem> categoryPath;

    public List<VodCategoryPathItem> getCategoryPath() {
        return categoryPath;
    }
}
