package sellero;

import android.content.Context;

import androidx.mediarouter.app.MediaRouteChooserDialog;

import app.cast.ThemeHelper;

/**
 * The device list of the Cast button, in the app's dialog theme.
 */
public class CastControllerDialog extends MediaRouteChooserDialog {
    public CastControllerDialog(Context context) {
        super(ThemeHelper.wrapWithDialogTheme(context));
    }
}
