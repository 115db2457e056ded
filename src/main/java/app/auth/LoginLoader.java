/*
 * Performs a login call as an androidx AsyncTaskLoader and returns ApiClient.login's response for
 * the username and password fixed at construction.
 */
package app.auth;

import android.content.Context;

import androidx.loader.content.AsyncTaskLoader;

import tv.perception.android.net.ApiClient;
import tv.perception.android.net.ApiResponse;

public class LoginLoader extends AsyncTaskLoader<ApiResponse> {
    private final String username;
    private final String password;

    public LoginLoader(Context context, String username, String password) {
        super(context);
        this.username = username;
        this.password = password;
    }

    @Override
    public ApiResponse loadInBackground() {
        // Runs on the loader's background thread, not the main thread.
        return ApiClient.login(username, password);
    }
}
