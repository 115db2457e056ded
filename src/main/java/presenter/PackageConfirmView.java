package presenter;

import app.packages.PackageRepository;

import tv.perception.android.net.ApiException;

/**
 * Callbacks from PackageConfirmPresenterImpl to the subscription confirmation screen. They stop
 * arriving once the presenter's onDestroy has run.
 */
public interface PackageConfirmView {

    /**
     * The platform accepted the subscription change.
     */
    void showSubscriptionSuccess(PackageRepository.SubscriptionResult subscriptionResult);

    void onError(ApiException e);

    /**
     * On while the change is being sent.
     */
    void onLoading(boolean loading);
}
