/*
 * Renames one profile on the server off the main thread, sends an analytics event whatever the
 * outcome, and reloads the profile list only on success. Back on the main thread, a success
 * updates the cached profile's name, shows a toast and asks the fragment to redraw; a failure
 * shows an API error dialog.
 */
package ui;

import android.widget.Toast;

import java.lang.ref.WeakReference;

import app.async.AsyncTask;
import app.dialog.MessageDialogFragment;
import app.home.BaseFragment;
import app.session.UserSession;
import app.util2.ToastHelper;

import tv.perception.android.App;
import tv.perception.android.net.ApiClient;
import tv.perception.android.net.ApiResponse;
import tv.perception.clients.mobile.android.R;

public class ProfileRenameTask extends AsyncTask<Void, ApiResponse> {
    private final String newName;
    /**
     * Held weakly so the task does not keep a closed screen alive; each use checks that it still
     * resolves.
     */
    private final WeakReference<BaseFragment> fragmentRef;
    private final long profileId;

    public ProfileRenameTask(BaseFragment fragment, long profileId, String newName) {
        this.fragmentRef = new WeakReference<>(fragment);
        this.profileId = profileId;
        this.newName = newName;
    }

    @Override
    public ApiResponse doInBackground(Void... params) {
        ApiResponse response = ApiClient.setProfileName(profileId, newName);
        App.sendButtonEvent(R.string.GaProfileRename, 0L);
        if (response.getErrorType() == 0) {
            // Runs only after a successful rename; its own result is not returned.
            ApiClient.listProfiles();
        }
        return response;
    }

    @Override
    public void onPostExecute(ApiResponse response) {
        if (response == null) {
            return;
        }

        if (response.getErrorType() == 0) {
            ToastHelper.getInstance().showResource(R.string.ProfileRenamed, Toast.LENGTH_SHORT);
            UserSession.findProfile(profileId).setName(newName);
            if (fragmentRef != null && fragmentRef.get() != null) {
                fragmentRef.get().refreshScreen();
            }
        } else if (fragmentRef != null && fragmentRef.get() != null) {
            MessageDialogFragment.showApiErrorForFragment(fragmentRef.get().getParentFragmentManager(), null, response);
        }
    }
}
