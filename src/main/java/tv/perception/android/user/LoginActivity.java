/*
 * Sends the back button to the fragment in content_frame first. A BaseFragment that reports it
 * handled the press stops the default back behaviour; in every other case, including no fragment
 * at all, the FrameActivity default runs.
 */
package tv.perception.android.user;

import androidx.fragment.app.Fragment;

import app.home.BaseFragment;

import tv.perception.android.FrameActivity;

public class LoginActivity extends FrameActivity {

    @Override
    public void onBackPressed() {
        Fragment currentFragment = getSupportFragmentManager().findFragmentById(tv.perception.clients.mobile.android.R.id.content_frame);
        // The current fragment may consume the back press itself
        boolean shouldProcess = true;
        if (currentFragment instanceof BaseFragment) {
            shouldProcess = !((BaseFragment) currentFragment).handleBackPressed();
        }
        if (shouldProcess) {
            super.onBackPressed();
        }
    }

}
