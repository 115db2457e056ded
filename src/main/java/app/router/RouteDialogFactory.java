package app.router;

import android.content.Context;
import android.os.Bundle;

import androidx.mediarouter.app.MediaRouteControllerDialog;
import androidx.mediarouter.app.MediaRouteControllerDialogFragment;

public class RouteDialogFactory extends MediaRouteControllerDialogFragment {

  /**
   * Holds only the most recently created dialog for this fragment, replaced on every call.
   */
  private MediaRouteControllerDialog lastDialog;

  @Override
  public MediaRouteControllerDialog onCreateControllerDialog(Context context, Bundle savedInstanceState) {
    return (lastDialog = new RouteControllerDialog(context));
  }
}
