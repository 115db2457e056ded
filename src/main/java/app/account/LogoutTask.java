package app.account;

import android.widget.Toast;

import app.async.AsyncTask;
import app.home.HomeActivity;
import app.model3.NavigationTab;
import app.session.Session;
import app.util2.ToastHelper;

import tv.perception.android.net.ApiClient;
import tv.perception.android.net.ApiResponse;
import tv.perception.android.player.PlayerController;
import tv.perception.clients.mobile.android.R;

class LogoutTask extends AsyncTask<Void, ApiResponse> {
    final LogoutDialog dialog;
    final HomeActivity homeActivity;

    LogoutTask(LogoutDialog dialog, HomeActivity activity) {
        this.dialog = dialog;
        this.homeActivity = activity;
    }

    @Override
    public ApiResponse doInBackground(Void... voids) {
        return ApiClient.logout(Session.getSession());
    }

    @Override
    public void onPostExecute(ApiResponse response) {
        // A null response changes nothing: no tab switch, and dismiss is not called.
        if (response != null) {
            // The session is cleared only for error type 0; any other error still returns to HOME
            // and calls dismiss.
            if (response.getErrorType() == 0) {
                ToastHelper.getInstance().showResource(R.string.LoggedOut, Toast.LENGTH_SHORT);
                LogoutHelper.clearSession();
            }

            this.homeActivity.bottomNavigation.selectMenuItem(NavigationTab.HOME, null, true);
            this.dialog.dismiss();
        }
    }

    @Override
    public void onPreExecute() {
        // Runs before the request is sent, so it happens even if logout fails.
        PlayerController.getInstance().restartWithChannel();
    }
}
