package presentation;

import app.packages.PackageRepository;

import tv.perception.android.model.Package;
import tv.perception.android.net.ApiException;

/**
 * Callbacks from PackagePresenterImpl to the package details screen. They stop arriving once the
 * presenter's onDestroy has run.
 */
public interface PackageView {

    /**
     * The full package arrived; the screen shows it in place of the one it held.
     */
    void onPackageLoaded(Package p);

    /**
     * On while the package is loading or a subscription change is running.
     */
    void onLoading(boolean isLoading);

    void onApiError(ApiException exception);

    /**
     * The platform accepted the unconfirmed subscription change; the screen asks the user to
     * confirm it. The result carries the password and flags of the request.
     */
    void onConfirmRequested(PackageRepository.SubscriptionResult result);
}
