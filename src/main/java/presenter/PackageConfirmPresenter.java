package presenter;

import tv.perception.android.model.Package;

/**
 * Actions of the subscription confirmation screen. In PackageConfirmPresenterImpl, calls after
 * onDestroy do nothing.
 */
public interface PackageConfirmPresenter {

    /**
     * Subscribes to the package, or cancels it when subscribe is false; the password (or PIN, or
     * one-time code) confirms the change. confirm true carries the change out.
     */
    void changeSubscription(Package pkg, String password, boolean subscribe, boolean confirm);

    void onDestroy();
}
