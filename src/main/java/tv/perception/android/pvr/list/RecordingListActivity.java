/*
 * Handles back and up navigation for the recordings screen. In single mode, both actions start the
 * album overview as a new task stack, with the "artificial_backstack" extra set, and then close
 * this screen through finishScreen(). Otherwise both fall through to the inherited behaviour.
 */
package tv.perception.android.pvr.list;

import android.content.Intent;

import androidx.core.app.TaskStackBuilder;

import tv.perception.android.FrameActivity;
import tv.perception.android.pvr.PvrAlbumActivity;

public class RecordingListActivity extends FrameActivity {

   @Override
   public void onBackPressed() {
      if (singleMode) {
         // Rebuild the album overview as the parent screen before leaving
         Intent backIntent = PvrAlbumActivity.createIntent(this, null);
         backIntent.putExtra("artificial_backstack", true);
         TaskStackBuilder.create(this).addNextIntent(backIntent).startActivities();
         finishScreen();
      } else {
         super.onBackPressed();
      }
   }

   @Override
   public void navigateUp() {
      // This repeats onBackPressed() step for step, so any change to the single-mode path needs to
      // be made in both methods.
      if (singleMode) {
         // Rebuild the album overview as the parent screen before leaving
         Intent backIntent = PvrAlbumActivity.createIntent(this, null);
         backIntent.putExtra("artificial_backstack", true);
         TaskStackBuilder.create(this).addNextIntent(backIntent).startActivities();
         finishScreen();
      } else {
         super.navigateUp();
      }
   }
}
