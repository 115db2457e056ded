/*
 * Operations a content screen asks of its presenter for one VodContent: load it and its
 * categories, purchase, bookmark, rate, mark watched, and release pending work through onDestroy.
 */
package app.vod;

import tv.perception.android.model.Content;
import tv.perception.android.model.vod.VodContent;
import tv.perception.android.model.vod.VodPricingOption;

public interface VodPresenter {

    void loadContent(int id);

    void purchase(VodContent content, VodPricingOption selectedPricingOption, String oldPackageId, boolean needsRequest);

    void loadCategories(Content content);

    void setBookmark(int id, boolean bookmarked);

    void rate(int id, int rating);

    void markWatched(VodContent content, int action);

    void onDestroy();
}
