/*
 * Callbacks a screen implements so a presenter can report on one VodContent: loading and button
 * state around fetches, the content to show, purchase results, rating, bookmark and watched
 * changes, loaded categories, and API errors.
 */
package app.vod;

import java.util.List;

import kj.PurchaseResult;

import tv.perception.android.model.ApiContentCategory;
import tv.perception.android.model.vod.VodContent;
import tv.perception.android.model.vod.VodPricingOption;
import tv.perception.android.net.ApiException;

public interface VodView {

    void onBookmarkChanged(boolean pinned);

    void onPurchased(VodContent content, VodPricingOption selectedPricingOption, String packageId);

    void onRated(int rating);

    void onError(ApiException ex);

    void onCategoriesLoaded(List<ApiContentCategory> categories);

    void onPurchaseResult(VodContent content, VodPricingOption selectedPricingOption, String packageId, PurchaseResult result);

    void setButtonsEnabled(boolean enabled);

    void onLoading(boolean loading);

    void showContent(VodContent content);

    void onWatchedUpdated();
}
