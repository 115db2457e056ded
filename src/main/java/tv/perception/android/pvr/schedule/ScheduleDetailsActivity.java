/*
 * Hosts the schedule details fragment in a scrollable frame screen and routes back presses through
 * that fragment. createIntent puts the fragment class name and layout into intent extras, and
 * start launches with them, adding a shared-view flag only when transition options come back.
 * onCreate looks up the views, hides the toolbar shadow until the scroll view moves, and pads the
 * content frame; configuration changes pad it again. A back press first asks the current fragment
 * through handleBackPressed, and only the fragment's callback continues the default back handling.
 */
package tv.perception.android.pvr.schedule;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;
import androidx.fragment.app.Fragment;

import tv.perception.android.FrameActivity;
import app.util2.DeviceUtils;
import app.util2.ViewPaddingHelper;
import tv.perception.android.views.ScrollViewEvent;
import tv.perception.clients.mobile.android.R;

public class ScheduleDetailsActivity extends FrameActivity implements ScheduleDetailsFragment.HostCallback
{
	private ScrollViewEvent	scrollView;
	private View    contentFrame;
    private View	toolbarShadow;

	/**
	 * Writes the tag and fragment class name into the caller's bundle itself, so the bundle passed
	 * in is changed. The popup-from-bottom extra is true on phones and false on tablets.
	 */
	public static Intent createIntent(Context context, Bundle bundle)
	{
		bundle.putString("replace_fragment_tag", "replace_fragment_value");
		bundle.putString("class", ScheduleDetailsFragment.class.getName());

		Intent intent = new Intent(context, ScheduleDetailsActivity.class);
		intent.putExtras(bundle);
		intent.putExtra("tv.perception.android.EXTRA_CONTENT_VIEW", R.layout.activity_frame_scrollable);
		intent.putExtra("tv.perception.android.EXTRA_SHOULD_POPUP_FROM_BOTTOM", !DeviceUtils.isTablet());

		return intent;
	}

	public static void start(Activity activity, Bundle bundle, View sharedView)
	{
		ActivityOptionsCompat options = createTransitionOptions(sharedView);
		Intent intent = createIntent(activity, bundle);

		// With transition options, the shared-view extra records whether the device is a tablet.
		// Without them the plain start path runs and that extra is never set.
		if(options != null)
		{
			intent.putExtra("tv.perception.android.EXTRA_OPEN_FROM_SHARED_VIEW", DeviceUtils.isTablet());
			ActivityCompat.startActivity(activity, intent, options.toBundle());
		} else
		{
			activity.startActivity(intent);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

        toolbarShadow = findViewById(R.id.toolbar_shadow);
        ScrollViewEvent sv = (ScrollViewEvent) findViewById(R.id.ScrollView);
        scrollView = sv;
        contentFrame = findViewById(R.id.content_frame);

        // Hidden at start. The scroll listener below only switches it between VISIBLE and
        // INVISIBLE, so after the first scroll it keeps its layout space.
        findViewById(R.id.toolbar_shadow).setVisibility(View.GONE);

		applyMaxWidth();
        setupToolbar(true);
        sv.setOnScrollViewListener(new ScrollViewEvent.OnScrollViewListener()
        {
            @Override
            public void onScrolled(final ScrollViewEvent view, final int newX, final int newY, final int oldX, final int oldY)
            {
                // Any offset below the top shows the shadow: newY 1 shows it and newY 0 hides it.
                toolbarShadow.setVisibility((newY > 0) ? View.VISIBLE : View.INVISIBLE);
            }
        });
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);

		applyMaxWidth();
	}

	@Override
	protected boolean shouldPopupFromBottom()
	{
		return (!DeviceUtils.isTablet());
	}

	@Override
	public boolean isNavigationEnabled()
	{
		return true;
	}

	@Override
	public void onBackPressed()
	{
		// The callback calls the superclass back handling, not this class's closeFragment, so back
		// continues normally instead of closing the screen.
		checkFragmentBeforeBack(new ScheduleDetailsFragment.HostCallback()
		{
			@Override
			public void closeFragment(Fragment fragment)
			{
				ScheduleDetailsActivity.super.onBackPressed();
			}
		});
	}

	/**
	 * With no schedule fragment in the content frame, the callback runs at once with null.
	 * Otherwise the fragment's handleBackPressed decides whether and when the callback runs.
	 */
	private void checkFragmentBeforeBack(ScheduleDetailsFragment.HostCallback callback)
	{
		Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.content_frame);
		if(fragment == null || !(fragment instanceof ScheduleDetailsFragment))
		{
			callback.closeFragment(null);
			return;
		}

		ScheduleDetailsFragment scheduleDetailsFragment = ((ScheduleDetailsFragment) fragment);
		scheduleDetailsFragment.handleBackPressed(callback);
	}

	private void applyMaxWidth()
	{
		// Posted so the padding runs later on the UI thread, not inline in onCreate or
		// onConfigurationChanged.
		contentFrame.post(new Runnable()
		{
			@Override
			public void run()
			{
				// Tablets pass 0 for the side padding. Phones pass the dimen resource id, which
				// the helper receives next to the max-width id.
				int sidePadding = DeviceUtils.isTablet() ? 0 : R.dimen.space_list_big;
				ViewPaddingHelper.applyCenteredPadding(contentFrame, R.dimen.max_width_pvr, sidePadding);
			}
		});
	}

	/**
	 * The fragment's own close request shuts the whole screen, unlike the back-press callback,
	 * which defers to default back handling.
	 */
	@Override
	public void closeFragment(Fragment fragment)
	{
        closeScreen();
	}
}
