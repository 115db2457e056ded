package presenter;

import tv.perception.android.model.Package;

/**
 * Actions of the subscription confirmation screen. In PackageConfirmPresenterImpl, calls after
 * onDestroy do nothing.
 */
public interface PackageConfirmPresenter {

    /**
     * Sends the subscription change; subscribe true subscribes, false unsubscribes. password is
     * the subscriber password, PIN or OTP; confirm true carries the change out, false only checks
     * it.
     */
    void changeSubscription(Package pkg, String password, boolean subscribe, boolean confirm);

    void onDestroy();
}
