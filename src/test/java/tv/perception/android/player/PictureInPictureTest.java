package tv.perception.android.player;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tv.perception.android.player.LiveChannelPlayerTest.exoPlayer;

import android.app.PictureInPictureParams;
import android.app.RemoteAction;
import android.content.pm.PackageManager;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.pip.PictureInPictureHelper;
import tv.perception.android.PlatformTest;

/**
 * Job 27: leaving the playing player enters picture-in-picture, whose actions play and pause. A class
 * of its own: a player left from another test in the same JVM hangs ExoPlayer's release under Robolectric.
 */
@RunWith(RobolectricTestRunner.class)
public class PictureInPictureTest extends PlatformTest {

    @Test
    public void leavingThePlayingPlayerEntersPictureInPictureWhosePlayActionPlays() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE, true);
        logIn();
        chooseProfile(101);
        ActivityController<PlayerActivity> screen = LiveChannelPlayerTest.watchChannel(startApp(), 0);
        PlayerActivity player = screen.get();
        screen.userLeaving();
        assertTrue(player.isInPictureInPictureMode());
        player.onPictureInPictureModeChanged(true, player.getResources().getConfiguration());
        screen.pause();
        settle(1500);
        assertFalse(exoPlayer().getPlayWhenReady());

        // The window's actions, as the system shows them: Play.
        Field helper = PlayerActivity.class.getDeclaredField("pictureInPicture");
        helper.setAccessible(true);
        Field params = PictureInPictureHelper.class.getDeclaredField("paramsBuilder");
        params.setAccessible(true);
        for (RemoteAction action : ((PictureInPictureParams.Builder) params.get(helper.get(player))).build().getActions()) {
            if ("Play".contentEquals(action.getTitle())) {
                action.getActionIntent().send();
            }
        }
        settle(3000);
        assertTrue(exoPlayer().getPlayWhenReady());
        LiveChannelPlayerTest.close(screen);
    }
}
