package sellero;

import android.content.Context;
import android.os.Bundle;

import androidx.mediarouter.app.c_2;

// Supplies the cast controller dialog shown for a media route.
public class CastControllerDialogFactory extends c_2 {

    /**
     * Ignores the bundle and builds a new dialog from the context each time.
     */
    @Override
    public CastControllerDialog L3(Context context, Bundle mediaWrapper) {
        return new CastControllerDialog(context);
    }

}
