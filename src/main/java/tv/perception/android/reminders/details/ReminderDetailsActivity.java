/*
 * Hosts the reminder details fragment in a scrollable frame screen. createIntent and start build
 * and launch the intent, with the same extras and transition handling as the schedule details
 * screen. onCreate hides the toolbar shadow until scrolling, and pads the content frame once on
 * the first pre-draw; each configuration change pads it again after the next layout. A back press
 * with no reminder fragment goes straight to default back handling. Otherwise it only gives the
 * fragment a listener, and back proceeds once the fragment reports dismissal through it.
 */
package tv.perception.android.reminders.details;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;
import androidx.fragment.app.Fragment;

import tv.perception.android.FrameActivity;
import app.util2.DeviceUtils;
import app.util2.ViewPaddingHelper;
import tv.perception.android.model.Reminder;
import tv.perception.android.views.ScrollViewEvent;
import tv.perception.clients.mobile.android.R;

public class ReminderDetailsActivity extends FrameActivity implements ReminderDetailsFragment.ReminderDetailsListener
{
    /**
     * Both are looked up in onCreate. contentFrame is also the view that receives the max-width
     * padding.
     */
    private View    contentFrame;
    private View    toolbarShadow;

	/**
	 * Adds the tag and fragment class name to the caller's bundle itself. The popup-from-bottom
	 * extra is true on phones and false on tablets.
	 */
	public static Intent createIntent(Context context, Bundle bundle)
	{
		bundle.putString("replace_fragment_tag", "replace_fragment_value");
		bundle.putString("class", ReminderDetailsFragment.class.getName());

		Intent intent = new Intent(context, ReminderDetailsActivity.class);
		intent.putExtras(bundle);
		intent.putExtra("tv.perception.android.EXTRA_CONTENT_VIEW", R.layout.activity_frame_scrollable);
		intent.putExtra("tv.perception.android.EXTRA_SHOULD_POPUP_FROM_BOTTOM", !DeviceUtils.isTablet());

		return intent;
	}

	public static void start(Activity activity, Bundle bundle, View sharedView)
	{
		ActivityOptionsCompat options = createTransitionOptions(sharedView);
		Intent intent = createIntent(activity, bundle);

		// The shared-view extra is set only when transition options exist, and then records
		// whether the device is a tablet.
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

        ScrollViewEvent sv = (ScrollViewEvent) findViewById(R.id.ScrollView);
        toolbarShadow = findViewById(R.id.toolbar_shadow);
        contentFrame = findViewById(R.id.content_frame);

        findViewById(R.id.toolbar_shadow).setVisibility(View.GONE);

        // A one-shot pre-draw listener. It removes itself on the first frame, so the padding is
        // applied once after layout has sized the frame, not on every draw.
        contentFrame.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener()
        {
            @Override
            public boolean onPreDraw()
            {
                // ViewTreeObserver throws if used after it is no longer alive, so removal is
                // skipped in that case. The padding is still applied.
                if(contentFrame.getViewTreeObserver().isAlive())
                {
                    contentFrame.getViewTreeObserver().removeOnPreDrawListener(this);
                }
                applyMaxWidth();
                // Returning true lets this frame go on to draw.
                return true;
            }
        });
        setupToolbar(true);
        sv.setOnScrollViewListener(new ScrollViewEvent.OnScrollViewListener()
        {
            @Override
            public void onScrolled(final ScrollViewEvent view, final int newX, final int newY, final int oldX, final int oldY)
            {
                // The shadow shows for any offset below the top and hides, keeping its space, at
                // newY 0.
                toolbarShadow.setVisibility((newY > 0) ? View.VISIBLE : View.INVISIBLE);
            }
        });
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);

        // Waits for the first layout after the change and removes itself before padding, so later
        // layouts do not pad again. Each configuration change adds a fresh listener.
        contentFrame.addOnLayoutChangeListener(new View.OnLayoutChangeListener()
        {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom)
            {
                contentFrame.removeOnLayoutChangeListener(this);
                applyMaxWidth();
            }
        });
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
		// Only dismissal matters during back. The add, delete and leave callbacks are left empty
		// so this press triggers none of the activity's own versions.
		checkFragmentBeforeBack(new ReminderDetailsFragment.ReminderDetailsListener()
		{
			@Override
			public void onDetailsDismissed(ReminderDetailsFragment fragment)
			{
				ReminderDetailsActivity.super.onBackPressed();
			}

			@Override
			public void onReminderAdded(Reminder reminder)
			{

			}

			@Override
			public void onReminderDeleted(Reminder reminder)
			{

			}

			@Override
			public void onLeaveChecked(ReminderDetailsFragment fragment)
			{

			}
		});
	}

	/**
	 * If no reminder fragment is shown, dismissal is reported at once with null. Otherwise the
	 * listener is only handed to the fragment, and nothing else happens on this press until the
	 * fragment calls it.
	 */
	private void checkFragmentBeforeBack(ReminderDetailsFragment.ReminderDetailsListener listener)
	{
		Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.content_frame);
		if(fragment == null || !(fragment instanceof ReminderDetailsFragment))
		{
			listener.onDetailsDismissed(null);
			return;
		}

		ReminderDetailsFragment reminderDetailsFragment = ((ReminderDetailsFragment) fragment);
		reminderDetailsFragment.setListener(listener);
	}

	private void applyMaxWidth()
	{
		// Padding is set only on wide screens. On other screens the frame's current padding is
		// left as it is.
		if(DeviceUtils.isWideScreen())
		{
			ViewPaddingHelper.applyCenteredPadding(contentFrame, R.dimen.max_width_epg, R.dimen.space_list_big);
		}
	}

	/**
	 * Activity-level handling of dismissal closes the whole screen. The back-press listener
	 * instead falls through to default back handling.
	 */
	@Override
	public void onDetailsDismissed(ReminderDetailsFragment fragment)
	{
        closeScreen();
	}

	@Override
	public void onReminderAdded(Reminder reminder)
	{

	}

	@Override
	public void onReminderDeleted(Reminder reminder)
	{

	}

	@Override
	public void onLeaveChecked(ReminderDetailsFragment fragment)
	{
		// Unlike applyMaxWidth, this pads without the wide-screen check, once, on the next
		// pre-draw.
		contentFrame.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener()
		{
			@Override
			public boolean onPreDraw()
			{
				if(contentFrame.getViewTreeObserver().isAlive())
				{
					contentFrame.getViewTreeObserver().removeOnPreDrawListener(this);
				}
				ViewPaddingHelper.applyCenteredPadding(contentFrame, R.dimen.max_width_epg, R.dimen.space_list_big);
				return true;
			}
		});

	}
}
