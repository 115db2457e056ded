/*
 * Hosts one fragment, named by class in the launch extras, inside R.id.content_frame. onCreate
 * picks the layout from an optional extra and instantiates the named BaseFragment by reflection,
 * with the extras as its arguments. The fragment is added or replaced only on a fresh start, since
 * on re-creation the fragment manager restores it. Commands sent to the activity are broadcast to
 * each attached BaseFragment, and OK results for selected request codes are passed back to the
 * caller. A back press on a channel-edit screen with unsaved changes shows a dialog instead of
 * leaving.
 */
package tv.perception.android;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import java.lang.reflect.InvocationTargetException;

import app.channeledit.ChannelEditFragment;

import app.util2.FileLogger;

import app.home.BaseActivity;
import app.home.BaseFragment;

import tv.perception.clients.mobile.android.R;

public class FrameActivity extends BaseActivity {
    @Override
    public void onCommand(int command, Bundle bundle) {
        // Only fragments known to this activity's fragment manager receive the command; child
        // fragments are left to their parents.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof BaseFragment) {
                ((BaseFragment) fragment).onCommand(command, bundle);
            }
        }
    }

    @Override
    public void initToolbar() {
        super.initToolbar();
        // Shows back navigation in the toolbar.
        applyBackNavigation(true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        FileLogger.log("[LIFECYCLE] FrameActivity onActivityResult requestCode:" + requestCode + " resultCode:" + resultCode);
        super.onActivityResult(requestCode, resultCode, intent);
        if (intent != null) {
            FileLogger.log("[LIFECYCLE] FrameActivity onActivityResult intentExtras:" + intent.getExtras() + " getData:" + intent.getData());
        }
        // Only RESULT_OK for request codes 101, 202 and 401 is passed back to the caller, and
        // then this screen closes.
        if (resultCode == RESULT_OK && (requestCode == 101 || requestCode == 202 || requestCode == 401)) {
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // The unsaved-changes check applies only when the launch extras name ChannelEditFragment.
        if (ChannelEditFragment.class.getName().equals(getIntent().getExtras().getString("class"))) {
            ChannelEditFragment channelEditFragment = (ChannelEditFragment) getSupportFragmentManager().findFragmentById(R.id.content_frame);
            if (channelEditFragment != null && channelEditFragment.hasModifications()) {
                channelEditFragment.showAfterActionDialog(null, 0);
                return;
            }
            super.onBackPressed();
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The extras are captured before super.onCreate, and both the log line and the fragment
        // setup use them.
        Bundle extras = getIntent().getExtras();
        FileLogger.log("[LIFECYCLE] FrameActivity onCreate bundle:" + extras);
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        int layoutId = R.layout.activity_frame;
        // An int extra can override the layout; without it, activity_frame is used.
        if (intent != null && getIntent().hasExtra("tv.perception.android.EXTRA_CONTENT_VIEW")) {
            layoutId = getIntent().getIntExtra("tv.perception.android.EXTRA_CONTENT_VIEW", R.layout.activity_frame);
        }
        Fragment fragment = null;
        // With an intent the inflated view goes through setContentViewAndSetup; otherwise the
        // layout is set directly and the toolbar is initialised by hand.
        if (getIntent() != null) {
            setContentViewAndSetup(getLayoutInflater().inflate(layoutId, null));
        } else {
            setContentView(layoutId);
            initToolbar();
        }
        if (extras != null) {
            try {
                // The fragment to show is named by class in the extras
                String className = extras.getString("class");
                if (className != null) {
                    // The named class needs a public no-argument constructor. Any reflection
                    // failure is logged and leaves fragment null, so nothing is added.
                    fragment = (BaseFragment) Class.forName(className).getConstructor().newInstance();
                    fragment.setArguments(extras);
                }
            } catch (InstantiationException | IllegalAccessException | IllegalArgumentException
                    | InvocationTargetException | ClassNotFoundException | NoSuchMethodException e) {
                FileLogger.handleError(e);
            }
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            if (fragment != null) {
                // A "replace_fragment_tag" extra equal to "replace_fragment_value" replaces the
                // frame's contents, committing even after state is saved. Otherwise the fragment
                // is added with a normal commit.
                if (extras.containsKey("replace_fragment_tag")
                        && "replace_fragment_value".equals(extras.get("replace_fragment_tag"))) {
                    if (savedInstanceState == null) {
                        transaction.replace(R.id.content_frame, fragment);
                        transaction.setTransition(FragmentTransaction.TRANSIT_NONE);
                        transaction.commitAllowingStateLoss();
                    }
                } else if (savedInstanceState == null) {
                    transaction.add(R.id.content_frame, fragment);
                    transaction.setTransition(FragmentTransaction.TRANSIT_NONE);
                    transaction.commit();
                }
            }
        }
    }
}
