/*
 * Checks a purchase credential with the server in the background, as a password or a PIN depending
 * on the session's purchase confirmation setting, and reports the outcome to a caller-supplied
 * callback. The callback is held through a weak reference, so one that has been garbage collected
 * gets no result. A null response also produces no callback.
 */
package app.account;

import android.text.TextUtils;

import java.lang.ref.WeakReference;

import app.async.AsyncTask;
import app.session.SessionConfig;

import tv.perception.android.App;
import tv.perception.android.net.ApiClient;
import tv.perception.android.net.ApiResponse;
import tv.perception.android.net.PurchaseConfirmationType;
import tv.perception.clients.mobile.android.R;

public class PurchaseValidationTask extends AsyncTask<Void, ApiResponse> {
    private final WeakReference<ValidationCallback> callbackRef;
    private final String credential;

    public PurchaseValidationTask(String credential, ValidationCallback callback) {
        this.callbackRef = new WeakReference<>(callback);
        this.credential = credential;
    }

    @Override
    public ApiResponse doInBackground(Void... voids) {
        return SessionConfig.getPurchaseConfirmation() == PurchaseConfirmationType.PASSWORD ? ApiClient.validatePassword(this.credential) : ApiClient.validatePin(this.credential);
    }

    @Override
    public void onPostExecute(ApiResponse response) {
        if (response != null) {
            if (this.callbackRef != null && this.callbackRef.get() != null) {
                ValidationCallback callback = this.callbackRef.get();
                if (response.getErrorType() == 0) {
                    callback.onValidated(true);
                } else {
                    // On failure, onValidated(false) always comes before onValidationFailed, which
                    // receives a message.
                    callback.onValidated(false);
                    String message = response.getError().getMessage();
                    // A null or empty server message falls back to the wrong-password or wrong-PIN
                    // string, chosen by the same setting that doInBackground uses.
                    if (TextUtils.isEmpty(message)) {
                        message = SessionConfig.getPurchaseConfirmation() == PurchaseConfirmationType.PASSWORD ? App.getAppContext().getString(R.string.WrongPassword) : App.getAppContext().getString(R.string.WrongPin);
                    }

                    callback.onValidationFailed(message);
                }

            }
        }
    }

    public interface ValidationCallback {
        void onValidated(boolean valid);

        void onValidationFailed(String message);
    }
}
