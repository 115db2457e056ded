/*
 * Shows the open-source licence list in its own screen. start launches it, and onCreate inflates a
 * frame layout, sets the toolbar, status bar colour and title, then builds the licence fragment
 * and places it in that frame. The fragment auto-detects libraries and also adds rxjava and
 * rxandroid by hand, leaves out LeakCanary, and shows licence texts without versions or an about
 * header. The base activity owns the toolbar, back button and menu; this class asks for a back
 * button and adds cast entries to the menu.
 */
package tv.perception.android.settings.application;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;

import com.mikepenz.aboutlibraries.Libs;
import com.mikepenz.aboutlibraries.LibsBuilder;
import com.mikepenz.aboutlibraries.ui.LibsSupportFragment;

import app.cast.events.CastManager;
import app.home.BaseActivity;
import app.util2.UiHelper;

import tv.perception.clients.mobile.android.R;

public class LicencesActivity extends BaseActivity {

    /**
     * The intent carries no extras, so every launch shows the same list.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, LicencesActivity.class);
        context.startActivity(intent);
    }

    @Override
    public boolean hasBackButton() {
        return true;
    }

    @Override
    public void onCommand(int id, Bundle args) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set first, so that content_frame exists when the transaction below
        // replaces into it.
        setContentView(tv.perception.clients.mobile.android.R.layout.activity_frame);
        initToolbar();
        getWindow().setStatusBarColor(ContextCompat.getColor(this, tv.perception.clients.mobile.android.R.color.statusBarColor));
        setTitleResources(tv.perception.clients.mobile.android.R.string.OpenSourceLicences, 0);

        // Licence list fragment, fed with the string resources of the app
        LibsSupportFragment activityConfig = new LibsBuilder()
                .withActivityStyle((Libs.ActivityStyle.LIGHT_DARK_TOOLBAR))
                .withActivityTitle(getString(tv.perception.clients.mobile.android.R.string.OpenSourceLicences))
                .withFields(Libs.toStringArray(R.string.class.getFields()))
                .withAutoDetect(true)
                .withLicenseShown(true)
                .withVersionShown(false)
                .withAboutIconShown(false)
                .withAboutVersionShown(false)
                .withLibraries("rxjava", "rxandroid")
                .withExcludedLibraries("LeakCanary")
                .supportFragment();

        // Under RTL both resources swap to the mirrored ones. The same pair is also passed as the
        // pop animations, so leaving plays the same motion as entering.
        int animEnter = !UiHelper.isRtl() ? tv.perception.clients.mobile.android.R.anim.enter : tv.perception.clients.mobile.android.R.anim.left_to_right;
        int animExit = !UiHelper.isRtl() ? tv.perception.clients.mobile.android.R.anim.right_to_left : tv.perception.clients.mobile.android.R.anim.exit;
        getSupportFragmentManager().beginTransaction().setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                .setCustomAnimations(animEnter, animExit, animEnter, animExit)
                .replace(tv.perception.clients.mobile.android.R.id.content_frame, activityConfig).commit();
    }

    @Override
    protected void populateMenu(Menu menu) {
        super.populateMenu(menu);
        // Cast entries are added after whatever the base class put into the menu.
        CastManager.setupMenu(menu);
    }

}
