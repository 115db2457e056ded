/*
 * Models a video-on-demand category read by Jackson, which may hold playable content or nested
 * subcategories. It offers the lists, images and restriction checks needed to show it. A category
 * can also be built from a path item, which fills only the id, name, subcategory flag and type, or
 * copied from another category. getAdapterItems chooses between subcategories and content, and the
 * cover and image helpers take the first entry of their lists. The protection checks pass
 * contentRestrictionAge, which comes from the JSON isProtected flag, to UserSession.
 */
package tv.perception.android.model.vod;

import android.graphics.Color;

import com.fasterxml.jackson.annotation.JsonProperty;

import app.model.items.ContentItem;

import hi.DetailItem;

import java.util.ArrayList;
import java.util.List;

import app.session.UserSession;

import tv.perception.android.App;
import tv.perception.android.model.ApiImage;
import tv.perception.clients.mobile.android.R;

public class VodCategory extends DetailItem implements ContentItem {

    private static final long serialVersionUID = -8476707870881268878L;

    /**
     * Fixed ids for two built-in entries. getImageFromResources matches on them to pick a bundled
     * drawable.
     */
    public static final String CATEGORY_ID_MY_CONTENT = "fAvORITe_caTegoRY_7337_kr/jd=_k62h7j";
    public static final String CONTENT_ID_SELECTED = "seLecTeD_CoNTenT_9119_af#ABB*_c3l3rY";

    public enum Type {
        SERIES_LIST,
        SERIES,
        SEASON,
        TOP_RATED,
        RECENTLY_ADDED,
        ALL_CONTENT,
        GENRES_LIST,
        GENRE
    }

    @JsonProperty("id")
    private String id;
    @JsonProperty("name")
    private String name;
    @JsonProperty("contentRestrictionAge")
    private int contentRestrictionAge;
    @JsonProperty("hasSubcategories")
    private boolean hasSubcategories;
    @JsonProperty("imageUrls")
    private ArrayList<String> imageUrls;
    @JsonProperty("type")
    private Type type;
    @JsonProperty("coverImages")
    private List<ApiImage> coverImages;
    @JsonProperty("seasonNumber")
    private int seasonNumber;
    @JsonProperty("latestEpisode")
    private EpisodeBasic latestEpisode;
    private int totalContents;
    private ArrayList<VodContent> content;
    private ArrayList<VodCategory> subcategories;

    public VodCategory() {
    }

    /**
     * Builds a partial category from a path entry. Content, images, subcategories, the age and the
     * counts stay null or 0 until they are set.
     */
    public VodCategory(final VodCategoryPathItem categoryPathItem) {
        id = categoryPathItem.getCategoryId();
        name = categoryPathItem.getCategoryName();
        hasSubcategories = categoryPathItem.isHasSubcategories();
        type = categoryPathItem.getCategoryType();
    }

    /**
     * Copies the fields one by one. The lists and the latest episode are shared with the source,
     * so adding to or removing from a list in one copy shows in the other. Replacing a list
     * through a setter affects only that copy.
     */
    public VodCategory(VodCategory enclosingInstance) {
        id = enclosingInstance.id;
        name = enclosingInstance.name;
        contentRestrictionAge = enclosingInstance.contentRestrictionAge;
        hasSubcategories = enclosingInstance.hasSubcategories;
        imageUrls = enclosingInstance.imageUrls;
        type = enclosingInstance.type;
        coverImages = enclosingInstance.coverImages;
        seasonNumber = enclosingInstance.seasonNumber;
        latestEpisode = enclosingInstance.latestEpisode;
        totalContents = enclosingInstance.totalContents;
        content = enclosingInstance.content;
        subcategories = enclosingInstance.subcategories;
    }

    /**
     * Returns a new list on each call, so callers may change it without touching the category. A
     * series-list category lists its subcategories. Any other category lists its content, and so
     * does a series list whose subcategories are still null. If the chosen list is null as well,
     * the result is empty.
     */
    public List<ContentItem> getAdapterItems() {
        List<ContentItem> result = new ArrayList<>();
        if (isSeriesListCategory() && subcategories != null) {
            result.addAll(subcategories);
        } else if (content != null) {
            result.addAll(content);
        }
        return result;
    }

    public ArrayList<VodContent> getContentList() {
        return content;
    }

    public ApiImage getCoverImage() {
        return coverImages != null && !coverImages.isEmpty() ? coverImages.get(0) : null;
    }

    /**
     * Color.TRANSPARENT is returned when there is no cover image, so callers always get a color
     * value.
     */
    public int getCoverImageAverageColor() {
        ApiImage coverImage = getCoverImage();
        return coverImage != null ? coverImage.getResolvedAverageColor() : Color.TRANSPARENT;
    }

    public String getCoverImageUrl() {
        final ApiImage coverImage = getCoverImage();
        return coverImage != null ? coverImage.getUrl() : null;
    }

    public List<ApiImage> getCoverImages() {
        return coverImages;
    }

    public String getId() {
        return id;
    }

    /**
     * Returns the thumb drawable based on category id.
     *
     * @return the drawable resource id, or 0 if the category has no own thumb.
     */
    public int getImageFromResources() {
        // The id must not be null here, because a switch on a null String throws
        // NullPointerException. Any id other than the two constants yields 0.
        switch (getId()) {
            case CATEGORY_ID_MY_CONTENT:
                return R.drawable.ic_list_vodcategories_watch_later;
            case CONTENT_ID_SELECTED:
                return R.drawable.ic_list_vodcategories_selected_content;
            default:
                return 0;
        }
    }

    public String getImageUrl() {
        String imgUrl = imageUrls != null && imageUrls.size() > 0 ? imageUrls.get(0) : null;
        //no image so far
        if (imgUrl == null) {
            return null;
        }
        // Only the first stored url is used. It is appended to App.getApiBaseUrl(), so it is read
        // as a path relative to the API.
        return App.getApiBaseUrl() + imgUrl;
    }

    public EpisodeBasic getLatestEpisode() {
        return latestEpisode;
    }

    public String getName() {
        return name;
    }

    public int getSeasonNumber() {
        return seasonNumber;
    }

    public ArrayList<VodCategory> getSubcategories() {
        return subcategories;
    }

    public int getTotalContents() {
        return totalContents;
    }

    public Type getType() {
        return type;
    }

    public boolean hasSubcategories() {
        return hasSubcategories;
    }

    @Override
    public boolean isProtected() {
        return UserSession.isContentRestricted(contentRestrictionAge);
    }

    @Override
    public boolean isRestricted() {
        return super.hasPasswordExpired() && UserSession.isContentRestricted(contentRestrictionAge);
    }

    public boolean isSeriesListCategory() {
        // Both the flag and the type are required. A SERIES_LIST category without the flag is
        // handled like an ordinary content category by getAdapterItems.
        return hasSubcategories() && getType() == Type.SERIES_LIST;
    }

    @Override
    public boolean needsPassword() {
        return super.hasPasswordExpired() && UserSession.isContentRestricted(contentRestrictionAge);
    }

    public void setContentList(ArrayList<VodContent> content) {
        this.content = content;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * JSON sends a flag instead of an age, so true maps to age 18 and false to 0 for
     * isContentRestricted.
     */
    @JsonProperty("isProtected")
    public void setProtected(boolean isProtected) {
        this.contentRestrictionAge = isProtected ? 18 : 0;
    }

    public void setSubcategories(ArrayList<VodCategory> subcategories) {
        this.subcategories = subcategories;
    }

    public void setTotalContents(int totalContents) {
        this.totalContents = totalContents;
    }
}
