/*
 * Pages through the programme guide bars below the player, one fragment per page. Page OFFSET_PAGE
 * shows the programme on now, and each page to either side moves one programme earlier or later.
 * Each EpgBarFragment polls every 200 ms from onResume, reads EpgCache at its page offset, and
 * fills its time, title and day views. The selected page also fills the bookmark and last-playback
 * overlays, which belong to the activity and are shared. The static selectedPage, set in
 * onPageSelected, decides which page writes those overlays, and onPageScrolled shifts them along
 * with a swipe. When the programme on the selected page changes, the fragment moves the pager back
 * one page; after creation or a channel switch it resyncs the pager to getInitialPage.
 */
package tv.perception.android.player;

import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;

import app.audio.CurrentlyPlaying;
import app.model3.StreamType;
import app.session.EpgCache;
import app.session.SessionConfig;
import app.util2.DateTimeText;
import app.util2.DateUtil;
import app.util2.UiHelper;

import tv.perception.android.App;
import tv.perception.android.model.Epg;
import tv.perception.clients.mobile.android.R;

public class EpgPagerAdapter extends FragmentStatePagerAdapter implements ViewPager.OnPageChangeListener {
	public static class EpgBarFragment extends Fragment implements BookmarkViewOverlay.OnScrubListener, PlayerActivity.StateListener, View.OnClickListener {
		/**
		 * Only pos goes into the arguments bundle; the two listeners are set as plain fields.
		 */
		private static EpgBarFragment create(int pos, BottomBarView.SeekListener seekListener, EpgListener listener) {
			EpgBarFragment inst = new EpgBarFragment();
			Bundle args = new Bundle();
			args.putInt("pos", pos);
			inst.setArguments(args);
			inst.setSeekBarListener(seekListener);
			inst.setEpgListener(listener);
			return inst;
		}

		private PlayerController player;
		public BottomBarView epgBar;
		private View startButton;
		private TextView startTimeView;
		private TextView startDayView;
		private View titleButton;
		private TextView titleView;
		private TextView subtitleView;
		private View endButton;
		private TextView endTimeView;
		private TextView endDayView;
		/**
		 * Baseline programme this page last showed; a difference from it means the programme at
		 * this offset has rolled over.
		 */
		private Epg currentEpg = null;
		private BottomBarViewOverlay lastPlaybackOverlay;
		private BookmarkViewOverlay bookmarkOverlay;
		private enum UpdateReason {ON_CREATE, ON_CHANNEL_SWITCH}

		private BottomBarView.SeekListener seekBarListener;
		private EpgListener epgListener;
		private int pageIndex;

		/**
		 * Static, so the 500 ms limit in switchPage applies across all pages together.
		 */
		private static long lastPageSwitchTime = 0;
		private final Handler handler = new Handler();
		private final Runnable refreshTask = new Runnable() {
			@Override
			public void run() {
				StreamType stream = player.getContentType2();
				// Polls every 200 ms for any stream other than VOD and PVR, or when isResumed() holds. A
				// null reason only refreshes the views; it never notifies the listener or resyncs
				// the pager.
				if(isResumed() || stream != StreamType.VOD && stream != StreamType.PVR) bindEpg(null, null);
				handler.postDelayed(this, 200);
			}
		};

		/**
		 * With a null epg, looks up the programme at offset pageIndex - OFFSET_PAGE from now and
		 * notifies the listener according to reason (ON_CREATE calls onEpgInitialized,
		 * ON_CHANNEL_SWITCH calls onEpgChanged). A passed-in epg skips the lookup and any
		 * notification. Outside linear mode it hides the programme buttons and clears the
		 * overlays.
		 */
		private void bindEpg(Epg epg, UpdateReason reason) {
			CurrentlyPlaying.updateFromPlayer(player);
			if(player.isLinearMode()) {
				if(epg == null) {
					// For example, page 2001 asks for the programme after the current one, and
					// page 1999 for the one before.
					epg = EpgCache.getEpgNearby(player.getCurrentContentId(), pageIndex - EpgPagerAdapter.OFFSET_PAGE, System.currentTimeMillis());
					if(epg != null && epgListener != null) {
						if(reason == UpdateReason.ON_CREATE) {
							epgListener.onEpgInitialized(epg);
						} else if(reason == UpdateReason.ON_CHANNEL_SWITCH) {
							epgListener.onEpgChanged(epg);
						}
					}
				}

				if(epg != null) {
					startTimeView.setText(DateTimeText.formatHtmlTime(epg.getStart()));
					if(epg.isRestricted()) {
						titleView.setText(getString(R.string.ProtectedShowTitle));
						subtitleView.setVisibility(View.GONE);
					} else {
						titleView.setText(epg.getName());
						if(epg.getDescription() == null || epg.getDescription().isEmpty()) {
							subtitleView.setVisibility(View.GONE);
						} else {
							subtitleView.setText(epg.getDescription());
							subtitleView.setVisibility(View.VISIBLE);
						}
					}

					if(DateUtil.isSameDay(epg.getStart(), System.currentTimeMillis())) {
						startDayView.setVisibility(View.GONE);
					} else {
						startDayView.setText(DateTimeText.formatDayLabel(requireContext(), epg.getStart(), false, false));
						startDayView.setVisibility(View.VISIBLE);
					}

					if(DateUtil.isSameDay(epg.getEnd(), System.currentTimeMillis())) {
						endDayView.setVisibility(View.GONE);
					} else {
						endDayView.setText(DateTimeText.formatDayLabel(requireContext(), epg.getEnd(), false, false));
						endDayView.setVisibility(View.VISIBLE);
					}

					endTimeView.setText(DateTimeText.formatHtmlTime(epg.getEnd()));

					startButton.setVisibility(View.VISIBLE);
					// The title is hidden while the slider is active and a PLTV window exists.
					titleButton.setVisibility(epgBar.isSliderActive() && player.getPltvTimespan() > 0 ? View.INVISIBLE: View.VISIBLE);
					endButton.setVisibility(View.VISIBLE);

					epgBar.setEpg(epg);
					// Only the selected page writes the shared overlays, since every page points
					// at the same activity views.
					if(EpgPagerAdapter.selectedPage == this.pageIndex) {
						if(epg.isRestricted()) {
							bookmarkOverlay.setVisibility(View.GONE);
						} else {
							bookmarkOverlay.setVisibility(View.VISIBLE);
							lastPlaybackOverlay.setEpg(epg);
							bookmarkOverlay.setProgramData(epg, EpgPagerAdapter.getEpgList(player.getCurrentContentId(), pageIndex, System.currentTimeMillis()));
						}
					}

					// A reason clears the baseline, so the first programme after creation or a
					// switch becomes the new one. The selected page then resyncs the pager: after
					// layout if the pager is not yet measured, otherwise after 500 ms.
					if(reason != null) {
						currentEpg = null;
						if(this.pageIndex == EpgPagerAdapter.selectedPage) {
							View pager = getPager();
							if(pager != null) {
								if(pager.getWidth() == 0 && pager.getHeight() == 0) {
									pager.post(EpgBarFragment.this::syncPager);
								} else {
									new Handler().postDelayed(EpgBarFragment.this::syncPager, 500);
								}
							}
						}
					}

					// A programme named with the NoData text never becomes the baseline.
					if(currentEpg == null && !epg.getName().equals(getString(R.string.NoData))) {
						currentEpg = epg;
					}

					// Once a new programme starts, the old one sits one offset lower. Say page
					// 2000 showed A and B has now started: 2000 shows B and 1999 shows A, so
					// moving to pageIndex - 1 keeps A on screen.
					if(currentEpg != null && !currentEpg.isSameAs(epg)) {
						if(pageIndex == EpgPagerAdapter.selectedPage) {
							switchPage(pageIndex - 1);
						}
						currentEpg = epg;
					}
				}
			} else {
				startButton.setVisibility(View.GONE);
				titleButton.setVisibility(View.GONE);
				endButton.setVisibility(View.GONE);
				epgBar.updateTimeRange();
				lastPlaybackOverlay.setEpg(null);
				bookmarkOverlay.setProgramData(null, null);
			}
		}

		/**
		 * Clearing every queued message before posting keeps a single polling chain, however many
		 * times onResume runs.
		 */
		private void startPolling() {
			if(getActivity() instanceof PlayerActivity) {
				((PlayerActivity)getActivity()).addStateListener(this);
			}
			handler.removeCallbacksAndMessages(null);
			handler.postDelayed(refreshTask, 200);
		}

		private void stopPolling() {
			if(getActivity() instanceof PlayerActivity) {
				((PlayerActivity)getActivity()).removeStateListener(this);
			}
			handler.removeCallbacksAndMessages(null);
		}

		/**
		 * Moves the pager to the page getInitialPage picks for the player, without animation. An
		 * IllegalStateException from that move is ignored, and the pager stays where it is.
		 */
		private void syncPager() {
			BottomBarViewPager pager = getPager();
			if(pager != null) {
				try {
					int currentPage = pager.getInitialPage(player);
					pager.setCurrentItem(currentPage, false);
				} catch (IllegalStateException ignored) {
				}
			}
		}

		private void switchPage(int pageIndex) {
			ViewPager pager = getPager();
			if(pager != null) {
				// The timestamp updates only when a move actually happens.
				if(System.currentTimeMillis() - lastPageSwitchTime < 500) { // Try to prevent rapid switching between pages
					return;
				}
				pager.setCurrentItem(pageIndex, false);
				lastPageSwitchTime = System.currentTimeMillis();
			}
		}

		/**
		 * Returns null outside PlayerActivity; callers then skip all pager work.
		 */
		private BottomBarViewPager getPager() {
			if(getActivity() instanceof PlayerActivity) {
				return ((PlayerActivity)getActivity()).getBottomBarPager();
			}
			return null;
		}

		public void setEpgListener(EpgListener listener) {
			epgListener = listener;
		}

		public void setSeekBarListener(BottomBarView.SeekListener listener) {
			seekBarListener = listener;
		}

		@Override
		public void onScrub(BottomBarView.TouchTarget target, float x) {
			if(bookmarkOverlay != null) {
				bookmarkOverlay.showBookmarkAt(true, target, x);
			}
		}

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			pageIndex = this.requireArguments().getInt("pos");
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			epgBar = (BottomBarView) inflater.inflate(R.layout.player_tv_epg_bar, container, false);
			startButton = epgBar.findViewById(R.id.EpgStartButton);
			startTimeView = epgBar.findViewById(R.id.EpgStartTime);
			startDayView = epgBar.findViewById(R.id.EpgStartDay);
			titleButton = epgBar.findViewById(R.id.EpgTitleButton);
			titleView = epgBar.findViewById(R.id.EpgTitle);
			subtitleView = epgBar.findViewById(R.id.EpgSubtitle);
			endButton = epgBar.findViewById(R.id.EpgEndButton);
			endTimeView = epgBar.findViewById(R.id.EpgEndTime);
			endDayView = epgBar.findViewById(R.id.EpgEndDay);

			if(UiHelper.isRtl()) {
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) titleButton.getLayoutParams();
				params.addRule(RelativeLayout.CENTER_HORIZONTAL);
				LinearLayout layout = (LinearLayout) titleButton;
				layout.setGravity(Gravity.CENTER_HORIZONTAL);
			}

			return epgBar;
		}

		@Override
		public void onDestroyView() {
			seekBarListener = null;
			epgListener = null;
			super.onDestroyView();
		}

		@Override
		public void onChannelSwitch() {
			bindEpg(null, UpdateReason.ON_CHANNEL_SWITCH);
		}

		/**
		 * In FULLSCREEN open mode polling continues through a pause; onStop ends it in every mode.
		 */
		@Override
		public void onPause() {
			super.onPause();
			if(player.getOpenMode() != PlayerController.OpenMode.FULLSCREEN) {
				stopPolling();
			}
		}

		@Override
		public void onResume() {
			super.onResume();
			startPolling();
		}

		/**
		 * Handles both the start and title buttons. The seek value is now - start - 1000, so a
		 * programme that began 30 minutes ago gives 1799000. If the start lies before the PLTV
		 * window, the window length minus 1000 is used instead.
		 */
		@Override
		public void onClick(View v) {
			Epg epg = EpgCache.getEpgNearby(player.getCurrentContentId(), pageIndex - EpgPagerAdapter.OFFSET_PAGE, System.currentTimeMillis());
			if(epg != null) {
				long currentTime = System.currentTimeMillis();
				// Play-from-start needs all of these: the programme has begun, it ended less than
				// SessionConfig.getEpgMaxPastTimespan() ago, a PLTV window exists, and the programme's end
				// lies inside that window.
				if(currentTime > epg.getStart() && currentTime - epg.getEnd() < SessionConfig.getEpgMaxPastTimespan() && player.getPltvTimespan() > 0 && epg.getEnd() > currentTime - player.getPltvTimespan()) {
					player.releaseProgressTracker();
					if(epg.getStart() < currentTime - player.getPltvTimespan()) {
						player.seekTo(player.getPltvTimespan() - 1000, true, true);
					} else {
						player.seekTo(currentTime - epg.getStart() - 1000, true, true);
					}
					App.sendButtonEvent(R.string.GaPlayerPlayFromStart, 0);
				}
				// Rebinds with the given programme, so no listener is called and the pager is not
				// resynced.
				bindEpg(epg, null);
			}
		}

		@Override
		public void onStop() {
			super.onStop();
			stopPolling();
		}

		/**
		 * player must be set before bindEpg here and before polling starts in onResume, because
		 * both read it. The overlays are activity views that all pages share.
		 */
		@Override
		public void onViewCreated(View view, Bundle savedInstanceState) {
			super.onViewCreated(view, savedInstanceState);
			lastPlaybackOverlay = requireActivity().findViewById(R.id.bottomBarLastPlayback);
			bookmarkOverlay = requireActivity().findViewById(R.id.bookmarkView);
			epgBar.setSeekBarListener(seekBarListener);
			titleButton.setOnClickListener(this);
			startButton.setOnClickListener(this);
			epgBar.setBookmarkListener(this);
			player = PlayerController.getInstance();
			bindEpg(null, UpdateReason.ON_CREATE);
		}
	}
	// Page index that shows the programme running now
	private static final int OFFSET_PAGE = 2000;

	/**
	 * Static, so every fragment and adapter sees the same value; reset() returns it to the live
	 * page.
	 */
	private static int selectedPage = OFFSET_PAGE;

	private final BookmarkViewOverlay bookmarkOverlay;
	private final BottomBarViewOverlay lastPlaybackBar;
	private EpgListener epgListener;
	private BottomBarView.SeekListener seekBarListener;

	public EpgPagerAdapter(PlayerActivity activity) {
		super(activity.getSupportFragmentManager());
		lastPlaybackBar = activity.findViewById(R.id.bottomBarLastPlayback);
		bookmarkOverlay = activity.findViewById(R.id.bookmarkView);
	}

	/**
	 * Returns the programmes at the offsets before, at and after the page; page 2000 gives -1, 0
	 * and +1.
	 */
	private static ArrayList<Epg> buildEpgList(int channelId, int pagePos, long time) {
		ArrayList<Epg> list = new ArrayList<>();
		pagePos -= OFFSET_PAGE;
		list.add(EpgCache.getEpgNearby(channelId, pagePos - 1, time));
		list.add(EpgCache.getEpgNearby(channelId, pagePos, time));
		list.add(EpgCache.getEpgNearby(channelId, pagePos + 1, time));
		return list;
	}

	static int getSelectedPage() {
		return selectedPage;
	}

	static ArrayList getEpgList(int channelId, int pageIndex, long time) {
		return buildEpgList(channelId, pageIndex, time);
	}

	public void reset() {
		this.seekBarListener = null;
		this.epgListener = null;
		selectedPage = OFFSET_PAGE;
	}

	public void dismissBookmarkDescription(boolean hideImmediately) {
		bookmarkOverlay.dismissDescription(hideImmediately);
	}

	public void invalidateOverlays() {
		if(lastPlaybackBar != null) {
			lastPlaybackBar.postInvalidate();
		}
		if(bookmarkOverlay != null) {
			bookmarkOverlay.postInvalidate();
		}
	}

	public void setEpgListener(EpgListener listener) {
		this.epgListener = listener;
	}

	public void setSeekBarListener(BottomBarView.SeekListener listener) {
		seekBarListener = listener;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// Converts the pager's offset into the selected page's frame, using the bar width as the
		// page width. With selected 2000, position 1999, 300 px and width 1000: 300 - 1000 = -700.
		positionOffsetPixels -= (EpgPagerAdapter.selectedPage - position) * lastPlaybackBar.getWidth();
		lastPlaybackBar.setPosition(positionOffsetPixels);
		bookmarkOverlay.setScrollOffset(positionOffsetPixels);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageSelected(int position) {
		PlayerController player = PlayerController.getInstance();
		int channelId = player.getCurrentContentId();
		long time = System.currentTimeMillis();
		if(player.isLinearMode()) {
			Epg epg = EpgCache.getEpgNearby(channelId, position - OFFSET_PAGE, time);
			selectedPage = position;
			lastPlaybackBar.setEpg(epg);
			bookmarkOverlay.setProgramData(epg, buildEpgList(channelId, position, time));
			if(position != OFFSET_PAGE) {
				App.sendGestureEvent(R.string.GaActionSwipePlayerEpg, position - OFFSET_PAGE);
			}
			if(epgListener != null) {
				epgListener.onPageChanged();
			}
		}
	}

	@Override
	public int getCount() {
		// A channel, or a cast, has 4000 pages, 2000 on each side of the live page. Otherwise
		// there is a single page.
		PlayerController player = PlayerController.getInstance();
		return player.isLinearMode() || player.isCastActive() ? OFFSET_PAGE + 2000 : 1;
	}

	/**
	 * Reads the cache at selectedPage's offset at the moment of the call.
	 */
	public Epg getCurrentEpg() {
		int channelId = PlayerController.getInstance().getCurrentContentId();
		long time = System.currentTimeMillis();
		return EpgCache.getEpgNearby(channelId, selectedPage - OFFSET_PAGE, time);
	}

	@Override
	public EpgBarFragment getItem(int position) {
		return EpgBarFragment.create(position, seekBarListener, epgListener);
	}

	/**
	 * onEpgInitialized and onEpgChanged come from a fragment whose lookup found a programme;
	 * onPageChanged comes from onPageSelected in linear mode.
	 */
	public interface EpgListener {
		void onEpgChanged(Epg epg);
		void onPageChanged();
		void onEpgInitialized(Epg epg);
	}
}
