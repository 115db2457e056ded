/*
 * Shows a sliding channel list over the player and lets the user pick a channel by swipes, taps,
 * list clicks or D-pad keys, then opens that channel once the selection stops moving. show()
 * builds the adapter on its first call, selects the playing channel, schedules an EPG reload and
 * slides the list in. hide() slides it out and tells the activity. Each selection step restarts
 * autoScrollRunnable on scrollHandler, so the chosen channel opens a fixed delay after the last
 * step. EpgLoadTask fetches one hour of programme data and schedules the next reload for a minute
 * before that hour ends. RestrictedEvent redraws only arrive between registerEventBus() and
 * unregisterEventBus().
 */
package tv.perception.android.player;

import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.FrameLayout;
import android.widget.ListView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import ii.RestrictedEvent;

import app.async.AsyncTask;
import app.channels.ChannelListAdapter;
import app.session.ChannelRegistry2;
import app.util2.DeviceUtils;
import app.util2.DisplayUtils;
import app.util2.UiHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import tv.perception.android.App;
import tv.perception.android.model.Channel;
import tv.perception.android.model.EpgPosition;
import tv.perception.android.net.ApiClient;
import tv.perception.clients.mobile.android.R;

public class ChannelListOverlay implements OnScrollListener, OnItemClickListener, OnItemSelectedListener, View.OnTouchListener {
	private PlayerActivity playerActivity;
	private View dimmView;
	private ListView channelList;
	private ChannelListAdapter adapter = null;
	private Handler scrollHandler = new Handler();
	/**
	 * Set by the first selection step after show(); onScrollStateChanged only re-arms the open
	 * timer when it is true, so merely dragging the list never opens a channel.
	 */
	private boolean scrolled = false;
	private boolean autoScrollEnabled = true;
	private GestureDetector gestureDetector;
	private boolean visible = false;
	/**
	 * Runs once the selection has been still long enough. It clears autoScrollEnabled first, so no
	 * later step can re-arm it until show() sets the flag again; then it hides the list and opens
	 * the selected channel.
	 */
	private Runnable autoScrollRunnable = new Runnable() {
		@Override
		public void run() {
			autoScrollEnabled = false;
			hide();
			if(playerActivity != null) {
				playerActivity.openChannel(adapter.getSelectedChannelId());
			}
		}
	};
	/**
	 * Start of the window asked for by the last EPG load, in ms; 0 means no load has run yet, and
	 * show() then loads at once.
	 */
	private long lastLoadTime = 0;
	private Handler refreshHandler = new Handler();
	/**
	 * Reloads the EPG; it is posted on refreshHandler.
	 */
	private Runnable refreshRunnable = () -> ChannelListOverlay.this.loadEpgPositions();

	public ChannelListOverlay(PlayerActivity playerActivity) {
		this.playerActivity = playerActivity;
		channelList = playerActivity.findViewById(R.id.channelList);
		dimmView = playerActivity.findViewById(R.id.channelListDimm);
		dimmView.setOnTouchListener(this);
		gestureDetector = new GestureDetector(playerActivity, new ChannelGestureListener());
	}

	/**
	 * Reads gestures on the dim layer: a mostly horizontal fling that isHorizontalSwipe accepts
	 * hides the list, vertical flings step to the previous or next channel, and a single tap hides
	 * the list.
	 */
	private class ChannelGestureListener extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float xVelocity, float yVelocity) {
			if(Math.abs(xVelocity) > Math.abs(yVelocity)) {
				if(PlayerActivity.isHorizontalSwipe(e1, e2, xVelocity, false)) {
					App.sendGestureEvent(R.string.GaActionSwipePlayerChannelList, -1);
					hide();
					return true;
				}
			} else {
				if(PlayerActivity.isVerticalSwipe(e1, e2, yVelocity, true)) {
					scrollPrevOf(ChannelListOverlay.this);
					return true;
				} else if(PlayerActivity.isVerticalSwipe(e1, e2, yVelocity, false)) {
					ChannelListOverlay.scrollNextOf(ChannelListOverlay.this);
					return true;
				}
			}

			return false;
		}

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			hide();
			return true;
		}
	}

	/**
	 * Holds the overlay weakly, so a pending load does not keep it alive. onPreExecute builds the
	 * request on the calling thread, doInBackground fetches it, and onPostExecute schedules the
	 * next reload and redraws the list.
	 */
	private static class EpgLoadTask extends AsyncTask<Void, Void> {
		private final WeakReference<ChannelListOverlay> overlayRef;
		private ArrayList<EpgPosition> epgPositions;

		EpgLoadTask(ChannelListOverlay instance) {
			overlayRef = new WeakReference<>(instance);
		}

		private ChannelListOverlay getOverlay() {
			return overlayRef.get();
		}

		@Override
		public void onPostExecute(Void result) {
			ChannelListOverlay overlay = getOverlay();
			if(overlay != null) {
				// 3600000 - 60000 = 3540000 ms, so the next load starts one minute before the
				// fetched hour runs out.
				getRefreshHandlerOf(overlay).postDelayed(getRefreshRunnableOf(overlay), 3600000 - 60000);
				getAdapterOf(overlay).notifyDataSetChanged();
			}
		}

		@Override
		public void onPreExecute() {
			PlayerController player = PlayerController.getInstance();
			long start = System.currentTimeMillis();
			long end = start + 3600000;
			epgPositions = EpgPosition.get(ChannelRegistry2.getPlayableChannelIds(), start, end);
			// When playback sits more than 10 s behind the window start (time-shifted), an extra
			// position is added for the playing channel, from its playback position up to start,
			// so past programmes are fetched too.
			if(player.getCurrentPosition() < start - 10000) {
				epgPositions.add(new EpgPosition(player.getCurrentContentId(), player.getCurrentPosition(), start));
			}

			ChannelListOverlay overlay = getOverlay();
			if(overlay != null) {
				// Records the window start rather than the completion time; show() measures the
				// reload delay from this value.
				setLastLoadOf(overlay, start);
			}
		}

		@Override
		public Void doInBackground(Void... unused) {
			ApiClient.getEpg(epgPositions, 0);
			return null;
		}
	}

	/**
	 * These static accessors let the nested static task and the gesture listener reach instance
	 * state.
	 */
	static ChannelListAdapter getAdapterOf(ChannelListOverlay overlay) {
		return overlay.adapter;
	}

	static Handler getRefreshHandlerOf(ChannelListOverlay overlay) {
		return overlay.refreshHandler;
	}

	static Runnable getRefreshRunnableOf(ChannelListOverlay overlay) {
		return overlay.refreshRunnable;
	}

	static void setLastLoadOf(ChannelListOverlay instance, long time) {
		instance.lastLoadTime = time;
	}

	static void scrollNextOf(ChannelListOverlay overlay) {
		overlay.scrollToNext();
	}

	static void scrollPrevOf(ChannelListOverlay overlay) {
		overlay.scrollToPrevious();
	}

	/**
	 * Returns the top offset that centres the selected row: (display height - row height) / 2, so
	 * 1080 and 120 give 480. One brand and device pair gets a fixed 324 instead.
	 */
	private int getScrollOffset() {
		int offset;
		if(Build.BRAND.equalsIgnoreCase("samsung") && Build.DEVICE.equalsIgnoreCase("GT-P7500")) {
			offset = 324;
		} else {
			offset = (DisplayUtils.getDisplayHeight(true) - App.getAppContext().getResources().getDimensionPixelSize(R.dimen.list_item_advanced_height)) / 2;
		}
		return offset;
	}

	/**
	 * Runs after the fade-out. Clearing the list's animation drops the filled-after slide, so
	 * hide() sees getAnimation() as null on a later call and does nothing.
	 */
	private void hideDimm() {
		channelList.clearAnimation();
		dimmView.setVisibility(View.GONE);
	}

	private void loadEpgPositions() {
		EpgLoadTask task = new EpgLoadTask(ChannelListOverlay.this);
		task.execute();
	}

	/**
	 * Does nothing after the timer has fired. Removing the pending callback before posting it
	 * again restarts the 2000 ms countdown on every step, so the channel opens 2 s after the last
	 * move.
	 */
	private void scrollToChannel(int position) {
		if(autoScrollEnabled) {
			scrollHandler.removeCallbacks(autoScrollRunnable);
			adapter.setSelectedPosition(position);
			channelList.smoothScrollToPositionFromTop(position, getScrollOffset());
			PlayerController.getInstance().retryPlayback();

			scrolled = true;
			scrollHandler.postDelayed(autoScrollRunnable, 2000);
		}
	}

	private void scrollToNext() {
		// Wraps around: with 10 playable channels, index 9 steps to 0.
		if(adapter.getSelectedPosition() == ChannelRegistry2.getPlayableCount() - 1) {
			scrollToChannel(0);
		} else {
			scrollToChannel(adapter.getSelectedPosition() + 1);
		}
	}

	private void scrollToPrevious() {
		// Wraps the other way: index 0 steps to the last playable index.
		if(adapter.getSelectedPosition() == 0) {
			scrollToChannel(ChannelRegistry2.getPlayableCount() - 1);
		} else {
			scrollToChannel(adapter.getSelectedPosition() - 1);
		}
	}

	public void hide() {
		visible = false;
		// Animates only while the list still carries the slide from show() and the dim layer is
		// visible, so repeated calls are harmless; visible is cleared in every case.
		if(channelList.getAnimation() != null) {
			if(dimmView.getVisibility() == View.VISIBLE) {
				Animation animation = new AlphaAnimation(1.0f, 0.0f);
				animation.setDuration(300);
				dimmView.startAnimation(animation);

				Animation slide;
				if(UiHelper.isRtl()) {
					// In right-to-left layouts the list slides right by its width plus the screen
					// width; otherwise it slides left by its own width.
					float width = (Float) DeviceUtils.getScreenSize(playerActivity, false).first;
					slide = new TranslateAnimation(0, channelList.getWidth() + width, 0, 0);
				} else {
					slide = new TranslateAnimation(0, -channelList.getWidth(), 0, 0);
				}
				slide.setDuration(300);
				slide.setFillAfter(true);
				channelList.startAnimation(slide);

				// hideDimm waits the 300 ms fade, so the views are removed only after the
				// animation has run.
				new Handler().postDelayed(this::hideDimm, animation.getDuration());
				playerActivity.onChannelListHidden(true);
			}
		}
	}

	public boolean isShown() {
		return visible;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		scrollToChannel(position);
	}

	@Override
	public void onItemSelected(AdapterView<?> adapter, View view, int position, long id) {
		this.adapter.setSelectedPosition(position);
	}

	@Override
	public void onNothingSelected(AdapterView<?> adapterView) {
	}

	@Subscribe
	public void onRestrictedEvent(RestrictedEvent event) {
		if(event != null) {
			if(adapter != null) {
				adapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// A finger drag cancels the timer, so no channel opens while the user drags. When the list
		// comes to rest, a shorter 1000 ms timer starts, but only if a selection step has happened
		// since show().
		if(scrollState == OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
			scrollHandler.removeCallbacks(autoScrollRunnable);
		} else if(scrollState == OnScrollListener.SCROLL_STATE_IDLE && autoScrollEnabled && scrolled) {
			scrollHandler.removeCallbacks(autoScrollRunnable);
			scrollHandler.postDelayed(autoScrollRunnable, 1000);
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		gestureDetector.onTouchEvent(event);
		return true;
	}

	/**
	 * Ignores config; it resets the list's margins to zero and requests a new layout.
	 */
	public void updateLayout(Configuration config) {
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) channelList.getLayoutParams();
		params.setMargins(0, 0, 0, 0);
		channelList.requestLayout();
	}

	public void registerEventBus(Bundle savedInstanceState) {
		EventBus.getDefault().register(this);
	}

	public void unregisterEventBus() {
		EventBus.getDefault().unregister(this);
	}

	/**
	 * Claims D-pad keys only while the list is visible. Left and right are swallowed. Centre
	 * switches playback at once and then restarts the timer on the same position.
	 */
	public boolean handleKey(int keyCode) {
		if(visible) {
			if(keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
				PlayerController.getInstance().switchChannel(adapter.getSelectedChannelId());
				scrollToChannel(adapter.getSelectedPosition());
				return true;
			} else if(keyCode == KeyEvent.KEYCODE_DPAD_UP) {
				scrollToPrevious();
				return true;
			} else if(keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
				scrollToNext();
				return true;
			} else if(keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
				return true;
			} else if(keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Removes only the pending EPG reload, so show() never queues two of them.
	 */
	protected void cancelHide() {
		refreshHandler.removeCallbacks(refreshRunnable);
	}

	public void show() {
		updateLayout(null);
		cancelHide();

		// Reload EPG and update
		if(lastLoadTime == 0) {
			// On the first show the EPG loads at once.
			refreshHandler.postDelayed(refreshRunnable, 0);
		} else {
			long sinceLoad = System.currentTimeMillis() - lastLoadTime;
			// Aims for one minute before the loaded hour ends: a load 20 minutes ago gives 3600000
			// - 1200000 - 60000 = 2340000 ms. After 59 minutes the delay turns negative, and
			// Handler then runs the reload as soon as it can.
			refreshHandler.postDelayed(refreshRunnable, 3600000 - sinceLoad - 60000);
		}

		visible = true;
		autoScrollEnabled = true;
		scrolled = false;
		// Built once, from the playable channels in registry order, so list positions match the
		// indices that indexOfChannelId and the wrap-around steps use.
		if(adapter == null) {
			ArrayList<Channel> channels = new ArrayList<>();
			for(int i = 0; i < ChannelRegistry2.getPlayableCount(); i++) {
				channels.add(ChannelRegistry2.getChannel(ChannelRegistry2.getChannelIdAt(i)));
			}
			adapter = new ChannelListAdapter(playerActivity, channels, ChannelListAdapter.ViewMode.TV);
			channelList.setOnScrollListener(this);
			channelList.setOnItemClickListener(this);
			channelList.setOnItemSelectedListener(this);
			channelList.setAdapter(adapter);
		}

		int position = ChannelRegistry2.indexOfChannelId(PlayerController.getInstance().getCurrentContentId());
		adapter.setSelectedPosition(position);
		adapter.notifyDataSetChanged();
		// Jumps to the row without animation, before the list slides in.
		channelList.setSelectionFromTop(position, getScrollOffset());

		dimmView.setVisibility(View.VISIBLE);

		AlphaAnimation alpha = new AlphaAnimation(0.0f, 1.0f);
		alpha.setDuration(300);

		Animation slide;
		if(UiHelper.isRtl()) {
			float width = (Float) DeviceUtils.getScreenSize(playerActivity, false).first;
			slide = new TranslateAnimation(width + channelList.getWidth(), 0, 0, 0);
		} else {
			slide = new TranslateAnimation(-channelList.getWidth(), 0, 0, 0);
		}
		slide.setDuration(300);
		// Fill-after keeps the list in place and leaves getAnimation() non-null, which hide()
		// relies on.
		slide.setFillAfter(true);
		dimmView.startAnimation(alpha);
		channelList.startAnimation(slide);
		channelList.requestFocus();
	}
}
