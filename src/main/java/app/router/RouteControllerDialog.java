/*
 * A media route controller dialog whose context is first wrapped with the dialog theme from
 * ThemeHelper before the base dialog is built.
 */
package app.router;

import android.content.Context;

import androidx.mediarouter.app.MediaRouteControllerDialog;

import app.cast.ThemeHelper;

public class RouteControllerDialog extends MediaRouteControllerDialog {
	public RouteControllerDialog(Context context) {
		super(ThemeHelper.wrapWithDialogTheme(context));
	}
}
