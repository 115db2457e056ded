/*
 * Holds one promotion as read from JSON by Jackson, plus a transaction id that is not a JSON
 * property and is set only through setTransactionId or generateTransactionId. The image and
 * package accessors read only the first list element and fall back to null, zero or an empty
 * string when the list is null or empty. getUrl returns the stored url with the tracking parameter
 * added as a query parameter when both are non-empty. The copy constructor and the getters hand
 * out the same list and object references, so a change to one promotion's lists shows in every
 * copy.
 */
package tv.perception.android.model;

import android.net.Uri;
import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonProperty;

import app.model.items.ContentItem;

import java.io.Serializable;
import java.util.List;
import java.util.Random;

import app.model3.ContentKind;

import tv.perception.android.model.vod.CategoryPath;

public class Promotion implements Serializable, ContentItem {

    @JsonProperty("id")
    private int id;

    @JsonProperty("title")
    private String title;

    @JsonProperty("summary")
    private String summary;

    @JsonProperty("description")
    private String description;

    @JsonProperty("images")
    private List<ApiImage> images;

    @JsonProperty("type")
    private ContentKind type;

    @JsonProperty("url")
    private String url;

    @JsonProperty("packageIds")
    private List<String> packageIds;

    @JsonProperty("channelId")
    private int channelId;

    @JsonProperty("epgTimestamp")
    private long epgTimestamp;

    @JsonProperty("vodCategoryPath")
    private CategoryPath vodCategoryPath;

    @JsonProperty("vodContentId")
    private int vodContentId;

    @JsonProperty("trackingInfo")
    private PromotionTrackingInfo trackingInfo;

    /**
     * Not bound to JSON. It stays 0 until generateTransactionId or setTransactionId runs, and the
     * copy constructor does not carry it over.
     */
    private int transactionId;

    @JsonProperty("trackingParameter")
    private String trackingParameter;

    @JsonProperty("skipPromotionDetails")
    private boolean skipPromotionDetails;

    /**
     * Field-by-field copy of the JSON-backed state. The lists, category path and tracking info are
     * shared by reference with other, not duplicated.
     */
    public Promotion(Promotion other) {
        id = other.id;
        title = other.title;
        summary = other.summary;
        description = other.description;
        images = other.images;
        type = other.type;
        url = other.url;
        packageIds = other.packageIds;
        channelId = other.channelId;
        epgTimestamp = other.epgTimestamp;
        vodCategoryPath = other.vodCategoryPath;
        vodContentId = other.vodContentId;
        trackingInfo = other.trackingInfo;
        trackingParameter = other.trackingParameter;
        skipPromotionDetails = other.skipPromotionDetails;
    }

    public Promotion() {
        super();
    }

    /**
     * Draws a fresh random int from a new Random on each call; the value may be negative or zero.
     */
    public void generateTransactionId() {
        setTransactionId(new Random().nextInt());
    }

    public int getChannelId() {
        return channelId;
    }

    public String getDescription() {
        return description;
    }

    public long getEpgTimestamp() {
        return epgTimestamp;
    }

    /**
     * Returns null when images is null or empty, so callers must check before use.
     */
    public ApiImage getFirstImage() {
        return (images != null && !images.isEmpty()) ? images.get(0) : null;
    }

    /**
     * Yields 0 instead of a colour when there is no first image.
     */
    public int getFirstImageAverageColor() {
        return (images != null && !images.isEmpty()) ? images.get(0).getResolvedAverageColor() : 0;
    }

    /**
     * Maps both a missing image and a first image without url to an empty string, so the result is
     * never null.
     */
    public String getFirstImageUrl() {
        String url = (images != null && !images.isEmpty()) ? images.get(0).getUrl() : null;
        return url == null ? "" : url;
    }

    public int getId() {
        return id;
    }

    public List<ApiImage> getImages() {
        return images;
    }

    /**
     * Only the first package id counts; null when the list is null or empty.
     */
    public String getPackageId() {
        return packageIds != null && !packageIds.isEmpty() ? packageIds.get(0) : null;
    }

    public List<String> getPackageIds() {
        return packageIds;
    }

    public String getSummary() {
        return summary;
    }

    public String getTitle() {
        return title;
    }

    public PromotionTrackingInfo getTrackingInfo() {
        return trackingInfo;
    }

    public String getTrackingParameter() {
        return trackingParameter;
    }

    public int getTransactionId() {
        return transactionId;
    }

    public ContentKind getType() {
        return type;
    }

    /**
     * When both url and trackingParameter are non-empty, the url is parsed and rebuilt with a tk
     * query parameter, which Uri.Builder encodes. For example, path?a=1 with parameter 42 becomes
     * path?a=1&tk=42. Otherwise the raw url, possibly null or empty, is returned.
     */
    public String getUrl() {
        return !TextUtils.isEmpty(url) && !TextUtils.isEmpty(trackingParameter)
                ? Uri.parse(url).buildUpon().appendQueryParameter("tk", trackingParameter).build().toString()
                : url;
    }

    public CategoryPath getVodCategoryPath() {
        return vodCategoryPath;
    }

    public int getVodContentId() {
        return vodContentId;
    }

    public boolean isSkipPromotionDetails() {
        return skipPromotionDetails;
    }

    public void setImages(List<ApiImage> images) {
        this.images = images;
    }

    public void setTransactionId(int transactionId) {
        this.transactionId = transactionId;
    }

}
