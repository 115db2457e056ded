package presentation;

import tv.perception.android.model.Package;

/**
 * Actions of the package details screen. In PackagePresenterImpl, calls after onDestroy do
 * nothing.
 */
public interface PackagePresenter {

    /**
     * Loads the full package by id.
     */
    void loadPackage(String packageId);

    /**
     * Sends a subscription change for the package: subscribe true subscribes, false unsubscribes.
     * password is the subscriber password, PIN or OTP the platform asks for (null sends none);
     * confirm true carries the change out, false only checks it; requestOtp asks the platform to
     * send a one-time code.
     */
    void updateSubscription(Package item, String password, boolean subscribe, boolean confirm, boolean requestOtp);

    void onDestroy();
}
