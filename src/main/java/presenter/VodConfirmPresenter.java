package presenter;

import tv.perception.android.model.vod.VodContent;
import tv.perception.android.model.vod.VodPricingOption;

/**
 * Actions of the purchase confirmation screen. In VodConfirmPresenterImpl, calls after onDestroy
 * do nothing.
 */
public interface VodConfirmPresenter {

    /**
     * Loads the content again, for example after the platform reported it changed.
     */
    void refreshContent(int contentId);

    /**
     * Loads what the screen needs besides the content itself: the purchase terms when the session
     * does not hold them yet.
     */
    void prepareContent(VodContent content);

    /**
     * Sends the purchase; confirm true carries it out, false only checks it.
     */
    void purchase(VodContent content, VodPricingOption pricingOption, String password, boolean confirm);

    void onDestroy();
}
