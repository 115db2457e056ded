/*
 * Describes one step of a category path as read from JSON: the category id, name and type, and
 * whether it has children, plus an image id set locally. VodCategory can be built from it.
 * getCategoryNameTextSpannable turns the name into text that carries a span from TextHelper, built
 * from this item, the whole path and a listener.
 */
package tv.perception.android.model.vod;

import android.content.Context;
import android.text.Spannable;
import android.text.Spanned;

import com.fasterxml.jackson.annotation.JsonProperty;

import app.ui.spans.CategoryPathSpan;

import java.io.Serializable;

import app.util2.TextHelper;

public class VodCategoryPathItem implements Serializable {

    private static final long serialVersionUID = 210146163877182676L;

    @JsonProperty("categoryId")
    private String categoryId;
    @JsonProperty("categoryName")
    private String categoryName;
    @JsonProperty("hasSubcategories")
    private boolean hasSubcategories;
    @JsonProperty("categoryType")
    private VodCategory.Type categoryType;
    private Integer imageId;

    public String getCategoryId() {
        return categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public Spannable getCategoryNameTextSpannable(final Context context, final CategoryPath categoryPath,
                                                   final CategoryPathSpan.CategoryPathListener listener) {
        // A new Spannable is created on each call, so spans from earlier calls are never shared.
        Spannable spannable = Spannable.Factory.getInstance().newSpannable(getCategoryName());
        Object categoryPathSpan = TextHelper.createCategoryPathItemModel(context, listener, categoryPath, this);
        // The span covers the whole name, from 0 to its length. SPAN_EXCLUSIVE_EXCLUSIVE keeps
        // text later inserted at either end outside the span.
        spannable.setSpan(categoryPathSpan, 0, spannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }

    public VodCategory.Type getCategoryType() {
        return categoryType;
    }

    public Integer getImageId() {
        return imageId;
    }

    /**
     * VodCategory's path-item constructor reads this value to set its own hasSubcategories.
     */
    public boolean isHasSubcategories() {
        return hasSubcategories;
    }

    public void setHasSubcategories(boolean hasSubcategories) {
        this.hasSubcategories = hasSubcategories;
    }

    public void setImageId(Integer imageId) {
        this.imageId = imageId;
    }
}
