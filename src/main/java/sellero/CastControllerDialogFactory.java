package sellero;

import android.content.Context;
import android.os.Bundle;

import androidx.mediarouter.app.MediaRouteChooserDialogFragment;

// Supplies the cast controller dialog shown for a media route.
public class CastControllerDialogFactory extends MediaRouteChooserDialogFragment {

    /**
     * Ignores the bundle and builds a new dialog from the context each time.
     */
    @Override
    public CastControllerDialog onCreateChooserDialog(Context context, Bundle savedInstanceState) {
        return new CastControllerDialog(context);
    }

}
