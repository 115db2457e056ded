package presenter;

import app.packages.PackageRepository;

import tv.perception.android.net.ApiException;

/**
 * Callbacks from PackageConfirmPresenterImpl to the subscription confirmation screen. They stop
 * arriving once the presenter's onDestroy has run.
 */
public interface PackageConfirmView {

    /**
     * The platform carried out the subscription change; the result carries the password and
     * flags of the request.
     */
    void showSubscriptionSuccess(PackageRepository.SubscriptionResult subscriptionResult);

    void onError(ApiException e);

    /**
     * On while a subscription change is running.
     */
    void onLoading(boolean loading);
}
