package app.router;

import android.content.Context;
import android.os.Bundle;

import androidx.mediarouter.app.MediaRouteControllerDialog;
import androidx.mediarouter.app.MediaRouteControllerDialogFragment;

public class RouteDialogFactory extends MediaRouteControllerDialogFragment {

  /**
   * Static: holds only the most recently created dialog, replaced on every call.
   */
  private static MediaRouteControllerDialog lastDialog;

  @Override
  public MediaRouteControllerDialog onCreateControllerDialog(Context context, Bundle savedInstanceState) {
    return (lastDialog = new RouteControllerDialog(context));
  }
}
