/*
 * Declares the picture-in-picture contract an activity drives: support check, entering the mode,
 * mode-change handling, action refresh and teardown.
 */
package app.pip;

import android.content.res.Configuration;

public interface PictureInPictureController
{
	boolean isSupported();

	void enterPictureInPicture();

	void onPictureInPictureModeChanged(boolean isInPictureInPictureMode, Configuration config);

	void updatePictureInPictureActions();

	void onDestroy();
}
