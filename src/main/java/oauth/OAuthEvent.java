package oauth;

import android.net.Uri;

/**
 * The SSO redirect URI that came back from the OAuth provider. Posted sticky, so LoginFragment
 * receives it even when it registers after the browser or web view has closed.
 */
public class OAuthEvent {
    private final Uri uri;

    public OAuthEvent(Uri uri) {
        this.uri = uri;
    }

    public Uri getUri() {
        return uri;
    }
}
