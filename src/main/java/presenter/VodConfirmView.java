package presenter;

import kj.PurchaseResult;

import tv.perception.android.model.vod.VodContent;
import tv.perception.android.model.vod.VodPricingOption;
import tv.perception.android.net.ApiException;

/**
 * Callbacks from VodConfirmPresenterImpl to the purchase confirmation screen. They stop arriving
 * once the presenter's onDestroy has run.
 */
public interface VodConfirmView {

    /**
     * The content was loaded again; the screen shows it in place of the one it held.
     */
    void onContentLoaded(VodContent content);

    /**
     * Data the screen shows, such as the purchase terms, has arrived.
     */
    void refresh();

    /**
     * The platform accepted the purchase; password and purchase type are those of the request.
     */
    void onPurchaseSuccess(VodContent content, VodPricingOption pricingOption, String password, PurchaseResult purchaseType);

    void onApiError(ApiException e);

    /**
     * On while the terms are loading.
     */
    void onProgress(boolean showProgress);

    /**
     * On while the content is loading or a purchase is running.
     */
    void onLoading(boolean loading);
}
