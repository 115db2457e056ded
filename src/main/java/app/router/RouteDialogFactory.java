package app.router;

import android.content.Context;
import android.os.Bundle;

import androidx.mediarouter.app.d_2;
import androidx.mediarouter.app.e_2;

public class RouteDialogFactory extends e_2 {

  /**
   * Static: holds only the most recently created dialog, replaced on every call.
   */
  private static d_2 lastDialog;

  @Override
  public d_2 K3(Context context, Bundle savedInstanceState) {
    return (lastDialog = new RouteControllerDialog(context));
  }
}
