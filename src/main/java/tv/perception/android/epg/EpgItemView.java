/*
 * A list row for one programme guide entry (Epg), optionally tied to a PVR recording, that
 * switches between a compact row and an expanded detail panel. bind() must run first: it takes the
 * child views from the generated binding, wires every click listener to this view, and creates the
 * image loader and the data source for recommended rows. bindWithMode() or setEpg() then fill the
 * compact row through bindBasicView() and the expanded panel through bindEpg(), which ends with
 * updateCategories() and updateButtons(). While attached, a runnable on the handler re-checks the
 * action buttons every 500 ms and scrolls the list once after a selection, and an EventBus
 * subscription reacts to cast state. Clicks all go through onClick, which dispatches by view id
 * and then refreshes the buttons.
 */
package tv.perception.android.epg;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.widget.ImageViewCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.android.material.button.MaterialButton;

import app.account.AccountNeededDialog;
import app.async.Result2;
import app.async.ResultListener;
import app.async.ResultListenerAdapter;
import app.ui.binding.EpgItemBinding;
import app.bookmarks.BookmarkAdapter;
import app.cast.events.CastManager;
import app.cast.events.CastStateChangedEvent;
import app.rows.RowBuilder;
import app.model3.Feature;
import app.adapter.DataSource;
import app.dialog.MessageDialogFragment;
import app.home.BaseActivity;
import app.home.BaseFragment;
import app.home.CommandListener;
import app.image.ColorUtils;
import app.image.ImageLoader;
import app.model.items.ContentItem;
import app.model.items.OnItemClickListener;
import app.mycontent.MyContentManager;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import pvr.PvrScheduleFragment;
import pvr.PvrScheduleManager;
import pvr.ScheduleFetchTask;
import app.reporting.EventType;
import app.rows.AdapterBuilder;
import app.rows.AdapterList;
import app.epg.EpgExpandAnimator;
import app.epg.EpgScreen;
import app.session.ChannelRegistry2;
import app.session.PlayPositionRepository;
import app.session.Session;
import app.session.SessionConfig;
import app.ui.spans.StringClickSpan;
import app.util2.CountryProvider;
import app.util2.DateTimeText;
import app.util2.DeviceUtils;
import app.util2.PermissionHelper;
import app.util2.ShareHelper;
import app.util2.ShowDetailBuilder;
import app.util2.ToastHelper;
import app.util2.UiHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import tv.perception.android.App;
import tv.perception.android.bookmarks.BookmarksActivity;
import tv.perception.android.model.ApiContentCategory;
import tv.perception.android.model.Bookmark;
import tv.perception.android.model.Channel;
import tv.perception.android.model.Epg;
import tv.perception.android.model.PvrRecording;
import tv.perception.android.model.apiShow.ApiRating;
import tv.perception.android.model.apiShow.ApiShowMapper;
import tv.perception.android.net.ApiAddProfileContent;
import tv.perception.android.net.ApiClient;
import tv.perception.android.net.ApiResponse;
import tv.perception.android.net.GraphicsResponse;
import tv.perception.android.player.PlayerController;
import tv.perception.android.restrictions.RestrictedService;
import tv.perception.android.views.expandable.ContentShowDetailTextView;
import tv.perception.android.views.expandable.MoreTextView;
import tv.perception.clients.mobile.android.R;

/**
 * The view implements the click, image-result, detail and link-click callbacks itself, so it
 * passes itself to the child views, the image loader and the ShowDetailBuilder.
 */
public class EpgItemView extends FrameLayout implements View.OnClickListener, ImageLoader.ResultCallback, ContentShowDetailTextView.OnShowDetailListener, StringClickSpan.StringClickListener {

	/**
	 * BASIC shows only the compact row and FULL only the expanded panel; bindWithMode switches the
	 * visibility of the two views to match.
	 */
	public enum ViewMode {
		BASIC,
		FULL
	}

	// last computed image height, reused while the image view has no width yet
	private static int cachedImageHeight;

	private TextView startText;
	private TextView nameText;
	private TextView descriptionText;
	private ImageView playButton;
	private View loadingView;
	/**
	 * Public, and also returned by getBasicViewBottomLine.
	 */
	public View basicBottomLine;
	private TextView metaText;
	private ImageView imageView;
	private ImageView logoView;
	private View categoryView;
	private TextView startTime;
	private TextView title;
	private TextView subtitle;
	private TextView endTime;
	private TextView textErrorPlayable;
	private View layoutProgress;
	private ProgressBar progressBar;
	private TextView textRemaining;
	private View layoutActions;
	private MaterialButton buttonPlay;
	private MaterialButton buttonCatchUp;
	private MaterialButton buttonWatch;
	private MaterialButton buttonRecord;
	private View resumeView;
	private MaterialButton buttonResume;
	private LinearLayout bookmarks;
	private TextView buttonFavourite;
	private TextView buttonSave;
	private View dividerSave;
	private ViewGroup descriptionLayout;
	private View layoutContentActions;
	private MoreTextView expandableText;
	private ViewGroup detailsRoot;
	private TableLayout detailsTable;
	private View bottomSeparator;
	private LinearLayout layoutRecommended;
	private View recommendedDivider;

	/**
	 * Created in bind and shared by every recommended row that updateCategories builds, so all
	 * rows route clicks to onRecommendedItemClick.
	 */
	private DataSource<List<ContentItem>> recommendedDataSource;
	/**
	 * Set by bindWithMode on every call, even when no rebind happens; only read back through
	 * getPosition.
	 */
	private int position;
	/**
	 * The no-argument Handler uses the looper of the thread that constructs the view; it runs
	 * refreshRunnable.
	 */
	private final Handler handler = new Handler();
	/**
	 * Stored by setSpacing and used in updateCategories to compute the width and padding of
	 * recommended rows.
	 */
	private int sidePadding;
	/**
	 * Any value of 0 or more makes the next refresh tick scroll the list to that position, after
	 * which the runnable sets it to -1; bindWithMode also rebinds when it changes.
	 */
	private int selectedPosition;
	private ShowDetailBuilder showDetailBuilder;
	/**
	 * URL of the image last set up; bindEpg compares it with the epg's URL so the same image is
	 * not loaded again.
	 */
	private String imageUrl;
	private ImageLoader imageLoader;
	private Epg epg;
	/**
	 * Rebuilt on every setupImage call and attached as the image click listener only when
	 * applyImage receives a non-null bitmap from a non-logo source.
	 */
	private ImageZoomer imageZoomer;
	/**
	 * Null for a plain guide entry; when set, updateButtons, bookmark clicks, play, resume and
	 * highlights use recording playback instead of the channel.
	 */
	private PvrRecording recording;
	private View basicView;
	private View fullView;
	private EpgScreen epgScreen;
	private CommandListener commandListener;
	/**
	 * Detail types the user has opened, filled by onShowDetail and handed to ShowDetailBuilder;
	 * bind and resetDetails replace it with an empty map.
	 */
	private HashMap<ContentShowDetailTextView.DetailType, Boolean> detailStates;
	private View basicEpgPress;
	/**
	 * Forwards bookmark row clicks from BookmarkAdapter to onBookmarkClick.
	 */
	private final OnItemClickListener itemClickListener = (index, item, sender) -> onBookmarkClick(index, item, sender);
	/**
	 * Runs every 500 ms while the view is attached, started in onAttachedToWindow and removed in
	 * onDetachedFromWindow.
	 */
	private final Runnable refreshRunnable = new Runnable() {
		@Override
		public void run() {
			// Buttons are refreshed only while the expanded panel is visible and the list is idle,
			// so time-dependent states such as live, catch-up and progress update without work
			// during a scroll.
			if (fullView.getVisibility() == VISIBLE && EpgViewerFragment.Companion.getLastScrollState() == ListView.OnScrollListener.SCROLL_STATE_IDLE) {
				updateButtons();
			}
			// Places the selected item so that its action row ends inside the list.
			if (selectedPosition >= 0) {
				ListView listView = epgScreen.getListView();
				int padding = getResources().getDimensionPixelOffset(R.dimen.epg_expanded_separator_height);
				int distanceFromTop = 0;
				// distanceFromTop is the bottom edge of the action row measured from the top of
				// its parent, in window coordinates; it stays 0 when the row is GONE.
				if (layoutActions.getVisibility() != GONE) {
					int[] listOffset = new int[2];
					((View) layoutActions.getParent()).getLocationInWindow(listOffset);
					int listTop = listOffset[1];
					layoutActions.getLocationInWindow(listOffset);
					distanceFromTop = listOffset[1] + layoutActions.getHeight() - listTop;
				}
				// Example: list height 1000, top padding 0, separator padding 20. With
				// distanceFromTop 1200, 1180 > 1000 gives offset 1000 - 1200 = -200, which shifts
				// the item up so the actions end at the list's bottom. With distanceFromTop 600
				// the offset is -20, so the item's top sits 20 px above the list top.
				int expansionOffset = (distanceFromTop - padding > (listView.getHeight() - listView.getPaddingTop())) ? (listView.getHeight() - listView.getPaddingTop()) - distanceFromTop : -1 * padding;
				listView.setSelectionFromTop(selectedPosition, expansionOffset);
				// Reset so the scroll happens once per selection rather than on every tick.
				selectedPosition = -1;
			}
			// Reschedules itself; the loop ends only when onDetachedFromWindow removes the
			// callback.
			handler.postDelayed(this, 500);
		}
	};
	/**
	 * Null until bind runs; bindEpg and onCastStateChangedEvent reach nested views through it.
	 */
	private EpgItemBinding binding;
	/**
	 * Rebuilt by bindEpg whenever the epg has bookmarks; onBookmarkClick looks up the clicked row
	 * in it by position.
	 */
	private AdapterList<Bookmark> bookmarkList;


	/**
	 * Only calls the superclass; child views are not looked up until bind.
	 */
	public EpgItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Routes clicks on the description to MoreTextView's span handling.
	 */
	private void onDescriptionClick(@SuppressWarnings("unused") View view) {
		expandableText.onSpanClicked();
	}


	/**
	 * Opens the clicked recommended item in the screen's fragment container, with the clicked view
	 * passed along.
	 */
	private void onRecommendedItemClick(EpgScreen screen, @SuppressWarnings("unused") int position, Object item, @SuppressWarnings("unused") View view) {
		AdapterBuilder.openItem((BaseActivity) getContext(), screen.getScreenFragmentManager(), screen.getContainerId(), item, view);
	}

	/**
	 * Chooses the detail source when the epg has its own image and the channel-logo source
	 * otherwise. It requests the current image width and the 2:1 height from getImageHeight, which
	 * is why setupImage posts this call until after layout.
	 */
	private void loadImage() {
		imageLoader.setSource(epg.getImage() != null ? ImageLoader.Source.EPG_DETAIL : ImageLoader.Source.EPG_DETAIL_CHANNEL_LOGO)
				.setChannelId(epg.getChannelId()).setNoAnimation(true).loadResized(imageUrl, imageView.getWidth(), getImageHeight());
	}

	/**
	 * The position indexes bookmarkList, which holds only the bookmarks shown in the recycler.
	 */
	private void onBookmarkClick(int position, Object item, View sender) {
		Bookmark bookmark = this.bookmarkList.getItem(position);

		if (bookmark != null) {
			if (recording != null) {
				App.sendButtonEvent(R.string.GaPvrBookmarkToStartPlayback, 0);
				// The bookmark time becomes an offset into the recording. For example, a bookmark
				// 300000 after the recording start gives start 300000, and a bookmark before the
				// start is clamped to 0. An offset at or past the duration opens nothing.
				long start = Math.max(bookmark.getTimestamp() - recording.getStartTime(), 0);
				if (start < recording.getDuration()) {
					PlayerController.openRecordingWithView((FragmentActivity) getContext(), recording, start, bookmark, true, PlayerController.OpenMode.FULLSCREEN, sender);
				}
			} else {
				App.sendButtonEvent(R.string.GaEpgBookmarkToStartPlayback, 0);
				// The timestamp is corrected by the server time difference and then compared with
				// the device clock.
				long timestamp = bookmark.getTimestampWithServerDiff(epg.isTvChannel());
				long now = System.currentTimeMillis();
				// Live channel: future bookmarks are ignored. Past ones are checked against
				// SessionConfig.getEpgMaxPastTimespan() first and then the channel's PLTV timespan; only
				// the first failing check shows its toast.
				if (timestamp < now) {
					// Example: with a larger maximum past span and a one-day PLTV span on the
					// channel, a bookmark two days old passes the first check and fails the
					// second, so the PltvChannelNotEnabled toast is shown.
					if (now - timestamp > SessionConfig.getEpgMaxPastTimespan()) {
						ToastHelper.getInstance().showResource(R.string.PltvNotAvailableAtDate, Toast.LENGTH_SHORT);
					} else if (now - timestamp > ChannelRegistry2.getChannel(epg.getChannelId()).getPltvTimespan()) {
						ToastHelper.getInstance().showResource(R.string.PltvChannelNotEnabled, Toast.LENGTH_SHORT);
					} else {
						// The promotion event is sent before the player opens at the bookmark
						// time.
						sendPromotion(EventType.PROMOTION_PLAY);
						PlayerController.openChannelWithView((FragmentActivity) getContext(), epg.getChannelId(), timestamp, bookmark,
								true, PlayerController.OpenMode.FULLSCREEN, sender);

					}
				}
			}
		}
	}

	/**
	 * The height is set again because the width may have been unknown when setupImage ran; for a
	 * 1080 px wide image, getImageHeight gives 540.
	 */
	private void applyImage(ImageLoader.Source source, Bitmap bitmap) {
		imageView.getLayoutParams().height = getImageHeight();
		imageView.requestLayout();

		// For logo sources the epg image is cleared, so later loadImage and setupImage calls take
		// the logo path. The logo is shown in logoView over a background drawable filled with the
		// logo's dominant colour.
		if (source == ImageLoader.Source.CHANNEL || source == ImageLoader.Source.EPG_DETAIL_CHANNEL_LOGO) {
			epg.setImage(null);
			logoView.setImageBitmap(bitmap);
			logoView.setVisibility(VISIBLE);
			imageView.setImageResource(R.drawable.channel_item_background);
			imageView.setBackgroundColor(ColorUtils.dominantColor(epg.getChannelId(), bitmap, 1.0f));
		} else {
			logoView.setVisibility(GONE);
			imageView.setImageBitmap(bitmap);
			// Zooming is enabled only when a real bitmap arrived; a null result leaves the image
			// unclickable.
			if (bitmap != null) {
				imageView.setOnClickListener(imageZoomer);
			}
		}
	}

	/**
	 * Resets the description to four collapsed lines, then re-expands it when the epg records that
	 * the user expanded it, so the state survives rebinding a recycled row.
	 */
	private void updateDescription() {
		expandableText.setTextWithMaxLines(epg.getFullDescription(), 4);
		if (epg.isDescriptionExpanded()) expandableText.expandText(false);
	}

	/**
	 * Clears the previous bitmap, zoom listener and logo first, so a recycled row does not show
	 * the image of its earlier entry while the new one loads.
	 */
	private void setupImage() {
		imageView.setImageBitmap(null);
		imageView.setOnClickListener(null);
		logoView.setVisibility(GONE);
		imageView.getLayoutParams().height = getImageHeight();
		imageView.requestLayout();

		// The epg's average image colour fills the area as a placeholder until the bitmap arrives;
		// without an image the background is 0.
		if (epg.getImage() != null) {
			imageView.setBackgroundColor(epg.getImageAverageColor());
		} else {
			imageView.setBackgroundColor(0);
		}

		// Posted so the height set above is laid out and the width is known before loadImage reads
		// them.
		imageView.post(this::loadImage);
		// The zoomer overlays the window's root view and tells epgScreen when it opens and closes,
		// so the screen holds the zoomer that is currently open.
		imageZoomer = ImageZoomer.create(getContext(), (ViewGroup) ((Activity) getContext()).getWindow().getDecorView().getRootView(),
				imageUrl, imageView, new ImageZoomer.ZoomListener() {
					@Override
					public void onOpened(ImageZoomer zoomer) {
						epgScreen.setImageZoomer(zoomer);
					}

					@Override
					public void onClosed(ImageZoomer zoomer) {
						epgScreen.setImageZoomer(null);
					}
				});
	}

	/**
	 * Forwards promotion events to the hosting screen.
	 */
	private void sendPromotion(EventType eventType) {
		epgScreen.onEvent(eventType);
	}

	/**
	 * Fills the expanded panel. It runs from setEpg, from bindWithMode in FULL mode and after a
	 * favourite toggle.
	 */
	private void bindEpg() {
		// The image is set up again only when the URL changed or none was stored yet.
		if (imageUrl == null || !imageUrl.equals(epg.getImageUrl(true, true))) {
			imageUrl = epg.getImageUrl(true, true);
			// Before the first layout both sizes are 0, so setup waits for the first pre-draw. The
			// listener removes itself, and returning false cancels that frame so the next one
			// draws with the image set up.
			if (imageView.getWidth() <= 0 && imageView.getHeight() <= 0) {
				imageView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
					@Override
					public boolean onPreDraw() {
						if (imageView.getViewTreeObserver().isAlive()) {
							imageView.getViewTreeObserver().removeOnPreDrawListener(this);
						}
						setupImage();
						return false;
					}
				});
			} else {
				setupImage();
			}
		}

		startTime.setText(DateTimeText.formatHtmlTime(epg.getStart()));

		title.setText(epg.getName());
		subtitle.setText(epg.getDescription());
		subtitle.setVisibility(epg.getDescription() == null ? GONE : VISIBLE);

		endTime.setText(DateTimeText.formatHtmlTime(epg.getEnd()));

		// The metadata line takes the description's current text colour.
		metaText.setTextColor(expandableText.getCurrentTextColor());

		// Joins year, duration, languages and rating with " • " separators. For example, an empty
		// year with a duration and a language gives "duration • language", because the separator
		// is added only after an earlier non-empty part.
		StringBuilder metaStringBuilder = new StringBuilder();
		boolean isFirst = true;
		final String year = epg.getYear(getContext());
		if (!TextUtils.isEmpty(year)) {
			isFirst = false;
			metaStringBuilder.append(year);
		}
		final String duration = CountryProvider.wrapLtr(DateTimeText.formatDurationWithSeconds(epg.getDuration()));
		if (!TextUtils.isEmpty(duration)) {
			if (!isFirst) {
				CountryProvider.appendSeparator(metaStringBuilder, " \u2022 ");
			}
			isFirst = false;
			metaStringBuilder.append(duration);
		}
		final String languages = ApiShowMapper.getLanguagesString(epg.getShow());
		if (!languages.isEmpty()) {
			if (!isFirst) {
				CountryProvider.appendSeparator(metaStringBuilder, " \u2022 ");
			}
			metaStringBuilder.append(languages);
		}
		// Only the first rating is shown.
		final List<ApiRating> ratings = ApiShowMapper.getAllRatings(epg.getShow());
		final boolean hasRating = ratings != null && !ratings.isEmpty();
		if (hasRating) {
			final ApiRating rating = ratings.get(0);
			final String ratingText = String.format("@@ %s", ApiRating.getRatingShort(getContext(), rating));
			CountryProvider.appendSeparator(metaStringBuilder, " \u2022 ");
			metaStringBuilder.append(ratingText);
		}
		// The joined string goes through UiHelper.buildIconSpannableAligned with the small
		// star-rating drawable and the primary font colour.
		metaText.setText(UiHelper.buildIconSpannableAligned(getContext(), null,
				metaStringBuilder.toString(), R.drawable.ic_list_star_rating_small_light,
				UiHelper.getColorAttr(R.attr.colorFontPrimary, getContext()), 1));

		// The recycler lists epg.getBookmarks(3), but graphics are requested for the type ids of
		// all bookmarks; notifyChanged redraws the rows once the graphics response succeeds.
		if (epg.isContainsBookmarks()) {
			final List<Bookmark> bookmarks = epg.getBookmarks(3);
			final DataSource<List<Bookmark>> dataSource = new DataSource<>();
			final BookmarkAdapter adapter = new BookmarkAdapter(itemClickListener, bookmarks.size());
			dataSource.addDelegate(adapter);
			bookmarkList = new AdapterList<>(bookmarks, dataSource);
			binding.recyclerBookmarks.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
			binding.recyclerBookmarks.setAdapter(bookmarkList);

			List<Integer> bookmarkTypeIds = new ArrayList<>();
			for (Bookmark bookmark : epg.getBookmarks()) {
				bookmarkTypeIds.add(bookmark.getTypeId());
			}

			ApiClient.getBookmarkGraphics(bookmarkTypeIds, new ResultListenerAdapter<GraphicsResponse>() {
				@Override
				public void onSuccess(Result2.Success<? extends GraphicsResponse> result) {
					bookmarkList.notifyChanged();
				}
			});

			this.bookmarks.setVisibility(VISIBLE);
			// "See all" appears only when there are more than three bookmarks.
			binding.buttonBookmarksSeeAll.setVisibility(epg.getBookmarks().size() > 3 ? VISIBLE : GONE);
			// Highlights are hidden while a cast session is connected.
			binding.listItemEpgActions.highlights.getRoot().setVisibility(Bookmark.hasHighlights(epg.getBookmarks()) && !CastManager.isConnected() ? VISIBLE : GONE);
			// && binds before ||, so canBePlayed is true when the channel is playable or when a
			// playable recording is set. Otherwise the list is dimmed to 0.54 alpha and its rows
			// stop reacting to clicks.
			boolean canBePlayed = ChannelRegistry2.getChannel(epg.getChannelId()).isPlayable() || recording != null && recording.isPlayable();
			binding.recyclerBookmarks.setAlpha(canBePlayed ? 1f : 0.54f);
			adapter.setClickable(canBePlayed);
		} else {
			bookmarks.setVisibility(GONE);
			binding.listItemEpgActions.highlights.getRoot().setVisibility(GONE);
		}

		// The favourite button shows the channel name. A filled star is used only when findChannel
		// returns a channel and that channel is marked favourite.
		buttonFavourite.setText(epg.getChannelNameMedium(true));
		if (ChannelRegistry2.findChannel(epg.getChannelId()) != null && ChannelRegistry2.getChannel(epg.getChannelId()).isFavorite()) {
			setIconDrawable(buttonFavourite, R.drawable.ic_star_white_24dp);
		} else {
			setIconDrawable(buttonFavourite, R.drawable.ic_star_border_white_24dp);
		}

		// The details table is rebuilt from scratch on each bind. The details root is hidden when
		// no rows were added, and the description layout is hidden only when there are neither
		// details nor description text.
		detailsTable.removeAllViews();
		if (showDetailBuilder != null) {
			showDetailBuilder.bindWithFlag(getContext(), this, this, null, null, epg, detailStates, true);
			if (detailsTable.getChildCount() <= 0) {
				detailsRoot.setVisibility(GONE);
			} else {
				detailsRoot.setVisibility(VISIBLE);

			}
			if (detailsTable.getChildCount() <= 0 && ((epg.getFullDescription()) == null || (epg.getFullDescription()).isEmpty())) {
				descriptionLayout.setVisibility(GONE);
			} else {
				descriptionLayout.setVisibility(VISIBLE);
			}
			// Forcing the "more" button when details exist lets the user expand even a short
			// description to reach the details.
			expandableText.setForceMoreButton(detailsTable.getChildCount() > 0);
		}

		// The text is reset only when it differs from the expanded text already shown, so an
		// unchanged description keeps its current expansion.
		if (!TextUtils.equals(expandableText.getExpandedText(), epg.getFullDescription())) {
			expandableText.post(this::updateDescription);
		}
		if (TextUtils.isEmpty(epg.getFullDescription())) {
			expandableText.setVisibility(GONE);
			//if there is no description, show details auto-expanded
			detailsRoot.setVisibility(detailsTable.getChildCount() > 0 ? VISIBLE : GONE);
		} else {
			expandableText.setVisibility(VISIBLE);
			// With a description present, details are shown only while the description is
			// expanded, matching onExpandChanged in bind.
			detailsRoot.setVisibility(detailsTable.getChildCount() > 0 && expandableText.isExpanded() ? VISIBLE : GONE);
		}
		updateCategories();
		updateButtons();
	}

	/**
	 * Sets every action control for the current state. It runs on each bind, after each click and
	 * on refresh ticks, so it must leave each view in a definite state on every path.
	 */
	private void updateButtons() {
		// The recording branch hides the guide-only buttons and never changes layoutActions.
		if (recording != null) { //recordings
			buttonWatch.setVisibility(GONE);
			buttonCatchUp.setVisibility(GONE);
			buttonRecord.setVisibility(GONE);
			buttonSave.setVisibility(GONE);
			dividerSave.setVisibility(GONE);
			buttonWatch.setText(R.string.Watch);

			if (recording.isPlayable()) {
				buttonPlay.setVisibility(VISIBLE);
				textErrorPlayable.setVisibility(GONE);
				// The stored position is an offset into the recording and is turned into an
				// absolute time below.
				long resumeTime = PlayPositionRepository.getPosition(recording);
				if (SessionConfig.isFeatureEnabled(Feature.PLAYBACK_POSITIONS) && !recording.needsPassword()) {
					long timestamp = recording.getStartTime() + resumeTime;
					// Example: recording start 20:00, stored offset 30 min, show 20:15 to 21:00.
					// The timestamp is 20:30, the progress is 15 of 45 min, the remaining time is
					// 30 min, and the resume label shows 20:30.
					if (resumeTime > 0 && epg.getStart() <= timestamp && epg.getEnd() > timestamp) {
						// A timestamp exactly at the show start shows Resume but no progress bar.
						if (timestamp > epg.getStart()) {
							long timeLeft = epg.getEnd() - timestamp;
							layoutProgress.setVisibility(VISIBLE);
							progressBar.setMax((int) epg.getDuration());
							progressBar.setProgress((int) (timestamp - epg.getStart()));
							textRemaining.setText(getContext().getString(R.string.TimeLeft).replace("${time}", DateTimeText.formatDuration(timeLeft)));
						} else {
							layoutProgress.setVisibility(GONE);
						}
						buttonResume.setText(String.format("%s (%s)", getContext().getString(R.string.Resume), DateTimeText.formatTime(timestamp)));
						resumeView.setVisibility(VISIBLE);
					} else {
						resumeView.setVisibility(GONE);
						layoutProgress.setVisibility(GONE);
					}
				} else {
					resumeView.setVisibility(GONE);
					layoutProgress.setVisibility(GONE);
				}
			} else {
				resumeView.setVisibility(GONE);
				layoutProgress.setVisibility(GONE);
				buttonPlay.setVisibility(GONE);
				textErrorPlayable.setVisibility(VISIBLE);
				// The error text comes from the recording's own message first, then from the
				// channel being unplayable, and otherwise a generic PVR message.
				if (recording.getErrorMessage() != null && !recording.getErrorMessage().isEmpty()) {
					textErrorPlayable.setText(recording.getErrorMessage());
				} else {
					if (!ChannelRegistry2.getChannel(recording.getChannelId()).isPlayable()) {
						textErrorPlayable.setText(R.string.UnavailableOnDevicePvrReasonChannelNotPlayable);
					} else {
						textErrorPlayable.setText(R.string.UnavailableOnDevicePvr);
					}
				}
			}
		} else { //epg
			// The guide branch derives every control from the channel's playability, PLTV span,
			// and PVR support under the feature flag.
			final Channel channel = ChannelRegistry2.getChannel(epg.getChannelId());
			boolean canBePlayed = channel.isPlayable();
			long pltvTimespan = channel.getPltvTimespan();
			boolean usePvr = SessionConfig.isFeatureEnabled(Feature.PVR) && channel.isPvrEnabled();

			if (epg.canBeWatched(canBePlayed)) {
				buttonWatch.setVisibility(VISIBLE);
			} else {
				buttonWatch.setVisibility(GONE);
			}

			// Start Over is checked first and wins; both labels use the same button, whose click
			// always opens the channel at the show start.
			if (epg.canBeStartedOver(canBePlayed, pltvTimespan)) {
				buttonCatchUp.setText(R.string.StartOver);
				buttonCatchUp.setVisibility(VISIBLE);
			} else if (epg.canBeCatchedUp(canBePlayed, pltvTimespan)) {
				buttonCatchUp.setText(R.string.CatchUp);
				buttonCatchUp.setVisibility(VISIBLE);
			} else {
				buttonCatchUp.setVisibility(GONE);
			}

			// No message is set for future or watchable shows. A playable channel with a PLTV span
			// gets the timeshift-unavailable text when the show is out of reach, and one with span
			// 0 gets the channel's error or PltvChannelNotEnabled.
			String message = null;
			if ((epg.isShowInFuture() || epg.canBeWatched(canBePlayed))) {
				//do nothing
			} else if (canBePlayed && channel.getPltvTimespan() > 0 && !epg.canBeCatchedUp(canBePlayed, pltvTimespan) && !epg.canBeWatched(canBePlayed)) {
				message = getContext().getString(R.string.ShowUnavailableInTimeshift);
			} else if (canBePlayed && channel.getPltvTimespan() == 0) {
				message = channel.getErrorMessage();
				if (message == null) {
					message = getContext().getString(R.string.PltvChannelNotEnabled);
				}
			}
			// This check runs last, so for a current or past show on an unplayable channel it
			// overrides any earlier message.
			if (!canBePlayed && epg.isCurrentOrPast()) {
				message = getContext().getString(R.string.UnavailableOnDeviceLiveTv);
			}

			// Example: show 20:00 to 21:00 with a stored PLTV position of 20:40 gives progress 40
			// of 60 min and 20 min left. For a current show whose position lies before its start,
			// Resume is shown without progress.
			long timestamp = PlayPositionRepository.getPltvPosition(epg.getChannelId());
			if (SessionConfig.isFeatureEnabled(Feature.PLAYBACK_POSITIONS) && canBePlayed && timestamp > 0 && (epg.isCurrent() || (epg.getStart() <= timestamp && epg.getEnd() > timestamp))) {
				if (timestamp >= epg.getStart()) {
					long timeLeft = epg.getEnd() - timestamp;
					progressBar.setMax((int) epg.getDuration());
					progressBar.setProgress((int) (timestamp - epg.getStart()));
					textRemaining.setText(getContext().getString(R.string.TimeLeft).replace("${time}", DateTimeText.formatDuration(timeLeft)));
					layoutProgress.setVisibility(VISIBLE);
				} else {
					layoutProgress.setVisibility(GONE);
				}
				buttonResume.setText(String.format("%s (%s)", getContext().getString(R.string.Resume), DateTimeText.formatDateTimeRelative(getContext(), timestamp)));
				resumeView.setVisibility(VISIBLE);
			} else {
				resumeView.setVisibility(GONE);
				layoutProgress.setVisibility(GONE);
			}

			// Shows Watch Later or Saved depending on the my-content state, and hides it with its
			// divider when the epg cannot be added.
			if (epg.canBeAddedToMyContent()) {
				if (epg.isMyContent()) {
					setIconDrawable(buttonSave, R.drawable.ic_button_watch_later_active);
					buttonSave.setText(R.string.Saved);
				} else {
					setIconDrawable(buttonSave, R.drawable.ic_button_watch_later);
					buttonSave.setText(R.string.WatchLater);
				}
				buttonSave.setVisibility(VISIBLE);
				dividerSave.setVisibility(VISIBLE);
			} else {
				buttonSave.setVisibility(GONE);
				dividerSave.setVisibility(GONE);
			}

			buttonRecord.setVisibility(epg.canBeRecorded(usePvr) ? VISIBLE : GONE);
			// The icon and text follow any existing schedule even while the button is hidden.
			if (PvrScheduleManager.hasScheduleForEpg(epg)) {
				buttonRecord.setIconResource(R.drawable.ic_button_pvr_active_light);
				buttonRecord.setText(R.string.DeleteScheduleButton);
			} else {
				buttonRecord.setIconResource(R.drawable.ic_button_pvr_light);
				buttonRecord.setText(R.string.ScheduleRecording);
			}

			// The whole action row is hidden when none of Watch, Catch Up, Resume or Record is
			// visible; the refresh runnable's scroll maths then treats the distance as 0.
			if (buttonWatch.getVisibility() != VISIBLE && buttonCatchUp.getVisibility() != VISIBLE && resumeView.getVisibility() != VISIBLE && buttonRecord.getVisibility() != VISIBLE) {
				layoutActions.setVisibility(GONE);
			} else {
				layoutActions.setVisibility(VISIBLE);
			}

			if (message != null) {
				textErrorPlayable.setVisibility(VISIBLE);
				textErrorPlayable.setText(message);
			} else {
				textErrorPlayable.setVisibility(GONE);
			}
		}
	}

	/**
	 * Sets start and end margins, so RTL layouts mirror them. The view's layout params must be
	 * MarginLayoutParams or the cast fails.
	 */
	private void setMargins(View view, int start, int end) {
		ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
		params.setMarginStart(start);
		params.setMarginEnd(end);
		view.setLayoutParams(params);
	}

	/**
	 * On tablets and TV the icon sits beside left-aligned text. The code picks the right-hand slot
	 * in RTL because the absolute left/right slots are used. On phones the icon sits above centred
	 * text, and in every case it is tinted with the skin colour.
	 */
	private void setIconDrawable(TextView textView, int res) {
		if (DeviceUtils.isTablet(textView.getContext()) || DeviceUtils.isTv(getContext())) {
			textView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
			if (UiHelper.isRtl()) {
				textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, res, 0);
			} else {
				textView.setCompoundDrawablesWithIntrinsicBounds(res, 0, 0, 0);
			}
		} else {
			textView.setGravity(Gravity.CENTER_HORIZONTAL);
			textView.setCompoundDrawablesWithIntrinsicBounds(0, res, 0, 0);
		}
		UiHelper.tintCompoundDrawables(textView, R.color.skincolor);
	}


	/**
	 * Builds one row per content category, all sharing recommendedDataSource. Each row is as wide
	 * as the list minus sidePadding on both sides, and the flag argument is true for every row
	 * except the last. The list view must already be measured.
	 */
	private void updateCategories() {
		if (epg == null || epg.getContentCategories() == null || epg.getContentCategories().isEmpty()) {
			layoutRecommended.setVisibility(GONE);
		} else {
			layoutRecommended.setVisibility(VISIBLE);
			layoutRecommended.removeAllViews();
			int i = 0;
			for (ApiContentCategory contentCategory : epg.getContentCategories()) {
				AdapterList<ContentItem> adapterList = new AdapterList<>(
						contentCategory.getResponseData(), recommendedDataSource);
				ViewGroup categoryView = RowBuilder.createRow(
						getContext(),
						adapterList,
						contentCategory.getName(),
						(epgScreen.getListView().getWidth() - (sidePadding * 2)),
						sidePadding,
						i < epg.getContentCategories().size() - 1,
						null);
				layoutRecommended.addView(categoryView);
				i++;
			}
		}
		// The divider always takes the same visibility as the recommended section.
		recommendedDivider.setVisibility(layoutRecommended.getVisibility());
	}

	/**
	 * Clears the description and detail expansion, then starts the expand animation for this row.
	 */
	private void openCategory(Context context, EpgScreen epgScreen, EpgItemView view) {
		resetDetails();
		EpgExpandAnimator.create(context, epgScreen, null, view).startAnimation();
		App.sendEventWithLong(R.string.GaCategoryEpgView, 2131952137L);
	}


	/**
	 * A null epg is ignored. A restricted epg opens the message dialog with a flag asking to
	 * expand the item afterwards. Otherwise the restricted service is started or cancelled, and
	 * command 0 is sent with the show's start as the open timestamp.
	 */
	public static void openEpg(BaseFragment fragment, CommandListener commandListener, Epg epg) {
		if (epg == null) return;
		if (epg.isRestricted()) {
			final Bundle args = new Bundle();
			args.putBoolean("extra_epgExpandItem", true);
			MessageDialogFragment.showDialogWithListener(fragment.getActivity().getSupportFragmentManager(), null,
					501,
					commandListener, null, null, epg, args);
		} else {
			RestrictedService.startOrCancelService(fragment.getContext(), epg, true);
			final Bundle args = new Bundle();
			args.putInt("extra_day", Integer.MIN_VALUE);
			args.putLong("extra_openTimestamp", epg.getStart());
			commandListener.onCommand(0, args);
			App.sendEventWithLong(R.string.GaCategoryEpgView, 2131952136L);
		}
	}

	/**
	 * Fills the compact row. A restricted epg shows the protected title and no subtitle.
	 */
	public void bindBasicView() {
		startText.setText(DateTimeText.formatHtmlTime(epg.getStart()));
		if (epg.isRestricted()) {
			nameText.setText(getContext().getString(R.string.ProtectedShowTitle));
			descriptionText.setVisibility(GONE);
		} else {
			nameText.setText(epg.getName());
			if (epg.getDescription() == null) {
				descriptionText.setVisibility(GONE);
			} else {
				descriptionText.setText(epg.getDescription());
				descriptionText.setVisibility(VISIBLE);
			}
		}
		loadingView.setVisibility(GONE);
		// The play button appears only for a current live entry without a recording; on an
		// unplayable channel it is greyed out, disabled and not clickable.
		if (recording == null && epg.isCurrent()) {
			Channel channel = ChannelRegistry2.getChannel(epg.getChannelId());
			boolean isPlayable = channel.isPlayable();
			playButton.setClickable(isPlayable);
			final int color;
			if (isPlayable) {
				color = UiHelper.getColorAttr(R.attr.colorPrimary, getContext());
			} else {
				color = UiHelper.getColorAttr(R.attr.colorFontSecondaryLightDisabled, getContext());
			}
			ImageViewCompat.setImageTintList(playButton, ColorStateList.valueOf(color));
			playButton.setEnabled(isPlayable);
			playButton.setVisibility(VISIBLE);
		} else {
			playButton.setVisibility(GONE);
		}
	}

	/**
	 * Example: paddings 16 and 16 at density 2 give expandLeft 16 + 128 = 144 and expandRight 16 +
	 * 16 = 32, while the compact row gets 16 and 16. A negative padding leaves its side at 0.
	 */
	public void setSpacing(int sidePadding, Integer leftPadding, Integer rightPadding) {
		this.sidePadding = sidePadding;
		int expandLeft = 0;
		int expandRight = 0;
		int left = 0;
		int right = 0;

		if (leftPadding != null && rightPadding != null) {
			if (leftPadding >= 0) {
				expandLeft = (int) (leftPadding + DeviceUtils.dpToPx(getContext(), 64f));
			}
			if (rightPadding >= 0) {
				expandRight = (int) (rightPadding + DeviceUtils.dpToPx(getContext(), 8f));
			}
			if (leftPadding >= 0) {
				left = leftPadding;
			}
			if (rightPadding >= 0) {
				right = rightPadding;
			}
			setMargins(imageView, expandLeft, expandRight);
			setMargins(logoView, expandLeft, expandRight);
			setMargins(basicView, left, right);
			setMargins(basicEpgPress, 0, 0);
		} else {
			expandLeft = (int) getResources().getDimension(R.dimen.space_list);
			expandRight = (int) getResources().getDimension(R.dimen.space_list);
			left = (int) getResources().getDimension(R.dimen.space_list);
			right = (int) getResources().getDimension(R.dimen.space_list);
			setMargins(basicEpgPress, left, right);
		}
		setMargins(categoryView, left, right);
		setMargins(textErrorPlayable, expandLeft, expandRight);
		setMargins(layoutActions, expandLeft, expandRight);
		setMargins(bookmarks, expandLeft, expandRight);
		setMargins(metaText, expandLeft, expandRight);
		setMargins(descriptionLayout, expandLeft, expandRight);
		setMargins(layoutContentActions, expandLeft, expandRight);
		setMargins(recommendedDivider, expandLeft, expandRight);
		setMargins(bottomSeparator, expandLeft, expandRight);
	}

	/**
	 * Opens links clicked inside detail text through DeviceUtils.openUrl.
	 */
	@Override
	public void onTextClicked(String link) {
		DeviceUtils.openUrl(getContext(), link, false);
	}

	/**
	 * bindBasicView hides the loading view again.
	 */
	public void showLoading() {
		loadingView.setVisibility(VISIBLE);
		playButton.setVisibility(GONE);
	}

	/**
	 * Binds both the compact and the expanded parts without changing which one is visible.
	 */
	public void setEpg(Epg epg) {
		this.epg = epg;
		bindBasicView();
		bindEpg();
	}

	/**
	 * Clears expansion both on the epg and in the local map, so the next bind starts collapsed
	 * with all details closed.
	 */
	public void resetDetails() {
		epg.setDescriptionExpanded(false);
		epg.setDetailsState(new HashMap<ContentShowDetailTextView.DetailType, Boolean>());
		detailStates = new HashMap<>();
		expandableText.setTextWithMaxLines(epg.getFullDescription(), 4);
	}

	/**
	 * View.post runs applyImage on the UI thread, after pending layout.
	 */
	@Override
	public void onResult(final Bitmap bitmap, final ImageLoader.Source source) {
		imageView.post(() -> applyImage(source, bitmap));
	}

	public View getBasicView() {
		return basicView;
	}

	public View getBasicViewBottomLine() {
		return basicBottomLine;
	}

	public Epg getEpg() {
		return epg;
	}

	public View getFullView() {
		return fullView;
	}

	/**
	 * The width is divided first, so the height rounds down to a multiple of 9; for example, width
	 * 1081 gives 1081 / 18 * 9 = 540. With width 0 the cached value is returned, and that value is
	 * static and shared by all instances.
	 */
	public int getImageHeight() {
		if (imageView.getWidth() != 0) {
			cachedImageHeight = imageView.getWidth() / 18 * 9;
		}
		return cachedImageHeight;
	}

	public int getPosition() {
		return position;
	}

	/**
	 * Unlike getImageHeight, this returns the height currently laid out, which can lag before the
	 * next layout pass.
	 */
	public int getTrueImageHeight() {
		return imageView.getHeight();
	}

	/**
	 * Starts the refresh loop at once and registers for events; onDetachedFromWindow undoes both.
	 */
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		handler.postDelayed(refreshRunnable, 0);
		EventBus.getDefault().register(this);
	}

	/**
	 * This check also hides highlights while a cast is active, not only while connected. epg must
	 * already be set.
	 */
	@Subscribe
	public void onCastStateChangedEvent(CastStateChangedEvent event) {
		boolean showHighlights = Bookmark.hasHighlights(epg.getBookmarks()) && !CastManager.isConnected() && !CastManager.isCastActive();
		binding.listItemEpgActions.highlights.getRoot().setVisibility(showHighlights ? VISIBLE : GONE);
	}

	/**
	 * Dispatches by view id; every branch falls through to updateButtons at the end, so button
	 * state reflects the action just taken.
	 */
	@Override
	public void onClick(final View v) {
		BaseActivity activity = (BaseActivity) getContext();
		if (v.getId() == basicEpgPress.getId()) {
			openEpg(epgScreen.getHostFragment(), commandListener, epg);
		} else if (v.getId() == playButton.getId()) {
			sendPromotion(EventType.PROMOTION_PLAY);
			// The player is restarted with the channel before live playback opens at position 0.
			PlayerController.getInstance().restartWithChannel();
			PlayerController.openChannelWithView(activity, epg.getChannelId(), 0, null, true, PlayerController.OpenMode.FULLSCREEN, v);
		} else if (v.getId() == categoryView.getId()) {
			openCategory(activity, epgScreen, this);
		} else if (v.getId() == buttonWatch.getId()) {
			sendPromotion(EventType.PROMOTION_PLAY);
			PlayerController.openChannelWithView(activity, epg.getChannelId(), 0, null, true, PlayerController.OpenMode.FULLSCREEN, v);
			App.sendButtonEvent(R.string.GaEpgWatch, 0);
		} else if (v.getId() == buttonPlay.getId()) {
			if (recording != null) {
				// Plays the recording from the offset of this show inside it, clamped at 0.
				long start = Math.max(epg.getStart() - recording.getStartTime(), 0);
				PlayerController.openContentWithView(activity, recording, start, false,
						PlayerController.OpenMode.FULLSCREEN, v);
			}
		} else if (v.getId() == buttonCatchUp.getId()) {
			// Only the analytics event depends on whether the show is running now; both cases open
			// the channel at the show start.
			if (System.currentTimeMillis() >= epg.getStart() && System.currentTimeMillis() < epg.getEnd()) {
				sendPromotion(EventType.PROMOTION_PLAY);
				App.sendButtonEvent(R.string.GaEpgCatchUp, 0);
			} else {
				sendPromotion(EventType.PROMOTION_PLAY);
				App.sendButtonEvent(R.string.GaEpgStartOver, 0);
			}
			PlayerController.openChannelWithView(activity, epg.getChannelId(), epg.getStart(), null, true, PlayerController.OpenMode.FULLSCREEN, v);
		} else if (v.getId() == buttonResume.getId()) {
			if (recording != null) {
				long position = PlayPositionRepository.getPosition(recording);
				PlayerController.openContentWithView(activity, recording, position, false,
						PlayerController.OpenMode.FULLSCREEN, v);
				App.sendButtonEvent(R.string.GaPvrResumePlayback, 0);
			} else {
				sendPromotion(EventType.PROMOTION_PLAY);
				PlayerController.openChannelWithView(activity, epg.getChannelId(), PlayPositionRepository.getPltvPosition(epg.getChannelId()), null, true, PlayerController.OpenMode.FULLSCREEN, v);
				App.sendButtonEvent(R.string.GaEpgResumePlayback, 0);
			}
		} else if (v.getId() == buttonSave.getId()) {
			// A response of type ApiAddProfileContent means the show was added, and its id is
			// stored on the epg; any other success is treated as removal and resets the id to 0.
			// Adding a future show also requests a permission.
			MyContentManager.MyContentOps.toggleMyContent(epg, new ResultListener<ApiResponse>() {
				@Override
				public void onLoading(boolean loading) {

				}

				@Override
				public void onError(Result2.Error<? extends ApiResponse> error) {

				}

				@Override
				public void onSuccess(Result2.Success<? extends ApiResponse> result) {
					if (result.getData() instanceof ApiAddProfileContent) {
						epg.setProfileContentId(((ApiAddProfileContent) result.getData()).getId());
						sendPromotion(EventType.PROMOTION_REMIND);
						if (epg.isShowInFuture()) {
							App.sendButtonEvent(R.string.GaReminderAdd, 0);
							PermissionHelper.requestPermission(activity, null, 4, false);
						} else {
							App.sendButtonEvent(R.string.GaEpgMyContentAdd, 0);
						}
					} else {
						epg.setProfileContentId(0);
						App.sendButtonEvent(R.string.GaEpgMyContentRemove, 0);
					}
				}
			});
		} else if (v.getId() == buttonRecord.getId()) {
			// A logged-in user toggles the schedule: an existing one is deleted with a toast,
			// otherwise the schedule fragment opens. A guest gets the account dialog carrying the
			// action and the epg.
			if (Session.isLoggedIn()) {
				if (PvrScheduleManager.hasScheduleForEpg(epg)) {
					final ScheduleFetchTask.DefaultScheduleTaskCallback callback = new ScheduleFetchTask.DefaultScheduleTaskCallback() {
						@Override
						public void onDeleted(int scheduleId) {
							ToastHelper.getInstance().showResource(R.string.ScheduleDeleted, Toast.LENGTH_SHORT);
						}
					};
					PvrScheduleManager.deleteScheduleForEpg(epg, callback);
				} else {
					sendPromotion(EventType.PROMOTION_RECORD);
					App.sendButtonEvent(R.string.GaEpgRecord, 0);
					PvrScheduleFragment.showForEpg(activity.getSupportFragmentManager(),
							R.id.content_frame,
							epg);
				}
			} else {
				Bundle bundle = new Bundle();
				bundle.putInt("action", 401);
				bundle.putSerializable("extra_epg", epg);
				AccountNeededDialog.show(activity.getSupportFragmentManager(), bundle);
			}
		} else if (v.getId() == R.id.button_favourite) {
			// Toggles the favourite flag in the registry, then rebinds the panel so the star icon
			// updates.
			final boolean favorited = ChannelRegistry2.getChannel(epg.getChannelId()).isFavorite();
			ChannelRegistry2.setChannelFavorite(epg.getChannelId(), !favorited);
			App.sendButtonEvent(favorited ? R.string.GaChannelFavoriteRemove : R.string.GaChannelFavoriteAdd, 0);
			bindEpg();
		} else if (v.getId() == R.id.button_share) {
			ShareHelper.shareEpg(getContext(), epg);
		} else if (v.getId() == R.id.buttonBookmarksSeeAll) {
			BookmarksActivity.Launcher.launch(getContext(), epg, recording);
		} else if (v.getId() == R.id.button_highlights) {
			if (recording != null) {
				long start = Math.max(epg.getStart() - recording.getStartTime(), 0);
				PlayerController.openContentWithHighlights(activity, recording, start, recording.getBookmarks(),
						false, PlayerController.OpenMode.FULLSCREEN, v);
			} else {
				PlayerController.openChannelHighlights(activity, epg.getChannelId(), epg.getStart(), epg.getBookmarks(),
						true, PlayerController.OpenMode.FULLSCREEN, v);
			}
		}
		updateButtons();
	}

	/**
	 * Removing the callback stops the repeating refresh; otherwise the posted runnable would keep
	 * running after detach.
	 */
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		handler.removeCallbacks(refreshRunnable);
		EventBus.getDefault().unregister(this);
	}

	/**
	 * Unwraps the superclass state that onSaveInstanceState stored in a Bundle; a non-Bundle state
	 * is passed through unchanged.
	 */
	@Override
	public void onRestoreInstanceState(Parcelable state) {
		super.onRestoreInstanceState(state instanceof Bundle
				? ((Bundle) state).getParcelable("extra_saved_instance_state_epg")
				: state);
	}

	/**
	 * Wraps the superclass state in a Bundle under a fixed key that onRestoreInstanceState reads
	 * back.
	 */
	@Override
	public Parcelable onSaveInstanceState() {
		Bundle superState = new Bundle();
		superState.putParcelable("extra_saved_instance_state_epg",
				super.onSaveInstanceState());
		return superState;
	}

	/**
	 * Must run before any other method: until then all view fields, the binding, the loader and
	 * the data sources are null. It also resets detail states and stores the recording that
	 * decides the playback paths.
	 */
	public void bind(PvrRecording recording, EpgScreen screen, CommandListener commandListener) {
		this.epgScreen = screen;
		this.commandListener = commandListener;
		detailStates = new HashMap<>();
		this.recording = recording;
		binding = EpgItemBinding.bind(this);
		basicView = binding.basicEpg;
		fullView = binding.expandedEpg;
		basicEpgPress = binding.basicEpgPress;
		startText = binding.epgListTime;
		nameText = binding.epgListTitle;
		descriptionText = binding.epgListSubtitle;
		playButton = binding.watchTV;
		loadingView = binding.throbber;
		basicBottomLine = binding.basicEpgBottomLine;
		metaText = binding.textMetadata;
		imageView = binding.image;
		logoView = binding.imageLogo;
		categoryView = binding.mainInfo;
		startTime = binding.startTime;
		title = binding.title;
		subtitle = binding.subtitle;
		endTime = binding.endTime;
		textErrorPlayable = binding.textErrorPlayable;
		layoutProgress = binding.layoutProgress;
		progressBar = binding.progressBar;
		textRemaining = binding.textRemaining;
		layoutActions = binding.layoutActions;
		buttonPlay = binding.listItemEpgActions.buttonPlay;
		buttonCatchUp = binding.listItemEpgActions.buttonCatchUp;
		buttonWatch = binding.listItemEpgActions.buttonWatch;
		buttonRecord = binding.listItemEpgActions.buttonRecord;
		resumeView = binding.listItemEpgActions.resume.getRoot();
		buttonResume = binding.listItemEpgActions.resume.buttonResume;
		bookmarks = binding.bookmarks;
		TextView shareButton = binding.buttonShare;
		buttonFavourite = binding.buttonFavourite;
		buttonSave = binding.buttonSave;
		dividerSave = binding.dividerSave;
		descriptionLayout = binding.descriptionLayout.getRoot();
		layoutContentActions = binding.layoutContentActions;
		expandableText = binding.descriptionLayout.expandableText;
		detailsRoot = binding.descriptionLayout.details.getRoot();
		detailsTable = binding.descriptionLayout.details.tableLayoutDetails;
		bottomSeparator = binding.bottomSeparator;
		layoutRecommended = binding.layoutRecommended;
		recommendedDivider = binding.recommendedDivider.getRoot();
		LayoutInflater inflater = LayoutInflater.from(getContext());
		showDetailBuilder = new ShowDetailBuilder(detailsTable, inflater);
		buttonResume.setIconResource(R.drawable.ic_button_timeshift_resume_light);
		binding.descriptionLayout.details.titleDetails.setVisibility(GONE);
		basicEpgPress.setOnClickListener(this);
		playButton.setOnClickListener(this);
		final int color = UiHelper.getColorAttr(R.attr.colorPrimary, getContext());
		DrawableCompat.setTint(playButton.getDrawable(), color);
		categoryView.setOnClickListener(this);
		buttonCatchUp.setOnClickListener(this);
		buttonWatch.setOnClickListener(this);
		buttonPlay.setOnClickListener(this);
		buttonResume.setOnClickListener(this);
		buttonSave.setOnClickListener(this);
		buttonRecord.setOnClickListener(this);
		shareButton.setOnClickListener(this);
		buttonFavourite.setOnClickListener(this);
		binding.buttonBookmarksSeeAll.setOnClickListener(this);
		binding.listItemEpgActions.highlights.buttonHighlights.setOnClickListener(this);

		// The initial details visibility uses the same rule as onExpandChanged below.
		detailsRoot.setVisibility(detailsTable.getChildCount() > 0 && expandableText.isExpanded() ? VISIBLE : GONE);
		expandableText.setOnClickListener(this::onDescriptionClick);
		// Expanding or collapsing shows or hides the details. A "more" click marks the epg as
		// expanded so updateDescription restores that state after rebinding.
		expandableText.setOnMoreClickListener(new MoreTextView.OnMoreClickListener() {
			@Override
			public void onExpandChanged(boolean state) {
				detailsRoot.setVisibility(detailsTable.getChildCount() > 0 && expandableText.isExpanded() ? VISIBLE : GONE);
			}

			@Override
			public void onMoreClicked(int currentLines) {
				epg.setDescriptionExpanded(true);
			}
		});
		// The loader delivers bitmaps to onResult.
		imageLoader = new ImageLoader(this);
		setIconDrawable(shareButton, R.drawable.ic_share_white_24dp);
		setIconDrawable(buttonFavourite, R.drawable.ic_star_border_white_24dp);
		// Recommended item clicks are routed with the screen passed to this bind.
		recommendedDataSource = AdapterBuilder.buildAdapterManager(AdapterBuilder.DelegateType.EPG_RECOMMENDED, (index, item, sender) -> onRecommendedItemClick(screen, index, item, sender));
	}

	/**
	 * Records the opened detail type; the map goes back to ShowDetailBuilder on the next bindEpg.
	 */
	@Override
	public void onShowDetail(ContentShowDetailTextView.DetailType detailType) {
		detailStates.put(detailType, true);
	}

	/**
	 * A rebind happens when the epg is protected, differs from the current one (or none is set),
	 * the selected position changed, or the requested part is hidden. Example: the same epg in
	 * FULL mode, already visible with the same selection, skips all binding. Storing
	 * selectedPosition arms the one-time scroll in refreshRunnable.
	 */
	public void bindWithMode(Epg epg, ViewMode mode, int position, int selectedPosition) {
		this.position = position;
		boolean rebindNeeded = epg.isProtected() || !epg.equals(this.epg) || this.selectedPosition != selectedPosition;
		if (mode == ViewMode.BASIC && basicView.getVisibility() == GONE) {
			rebindNeeded = true;
		}
		if (mode == ViewMode.FULL && fullView.getVisibility() == GONE) {
			rebindNeeded = true;
		}
		if (rebindNeeded) {
			this.epg = epg;
			this.selectedPosition = selectedPosition;

			// Only the part for the requested mode is bound; the hidden part keeps whatever it
			// showed before.
			if (mode == ViewMode.BASIC) {
				basicView.setVisibility(VISIBLE);
				fullView.setVisibility(GONE);
				bindBasicView();
			} else {
				basicView.setVisibility(GONE);
				fullView.setVisibility(VISIBLE);

				bindEpg();
			}
		}
	}
}
