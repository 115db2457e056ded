/*
 * Shows one PVR recording with its artwork, bookmarks, resume point, a details table, album links
 * and show info, plus rename, keep, share and delete actions. Data comes in through the start
 * helpers and the intent. onStart then restarts loader 1, whose result feeds populateViews and
 * chains loader 10 to fetch the album list, which redraws the screen again. The static recording,
 * recordingId, album and newRecordingName fields are the shared state: the static RecordingLoader
 * reads them on its background thread, so each must be set before its loader is restarted. Album
 * changes go through RecordingActionTask instead of a loader, and successful results of both end
 * in populateViews rebuilding the views from the current recording.
 */
package tv.perception.android.pvr.details;

import app.util2.UiHelper;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.app.TaskStackBuilder;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.AsyncTaskLoader;
import androidx.loader.content.Loader;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import tv.perception.android.App;
import tv.perception.android.AppFlags;
import tv.perception.android.Popups;
import app.session.ChannelRegistry2;
import app.session.Session;
import app.session.UserSession;
import app.session.SessionConfig;
import app.session.PlayPositionRepository;
import app.session.UserSession;
import app.dialog.MessageDialogFragment;
import app.model3.Feature;
import tv.perception.android.epg.EpgViewer;
import tv.perception.android.helper.ActionBarUtils;
import app.util2.DeviceUtils;
import app.util2.TextHelper;
import tv.perception.android.helper.KeyboardHelper;
import tv.perception.android.helper.LanguageNames;
import app.util2.DateTimeText;
import tv.perception.android.model.Bookmark;
import tv.perception.android.model.Channel;
import tv.perception.android.model.Epg;
import tv.perception.android.model.PvrAlbum;
import tv.perception.android.model.PvrRecording;
import tv.perception.android.net.ApiClient;
import tv.perception.android.net.ApiResponse;
import tv.perception.android.net.PvrAlbumAddResponse;
import tv.perception.android.net.PvrAlbumsResponse;
import tv.perception.android.net.PvrRecordingsResponse;
import tv.perception.android.player.PlayerManager;
import tv.perception.android.player.PlayerManager.PlayerMode;
import tv.perception.android.pvr.PvrAlbumActivity;
import tv.perception.android.pvr.dialogs.AlbumPickerDialog;
import tv.perception.android.pvr.dialogs.AlbumSelectionDialog;
import tv.perception.android.pvr.dialogs.DeleteRecordingDialog;
import tv.perception.android.pvr.dialogs.RenameRecordingDialog;
import tv.perception.android.pvr.list.RecordingListFragment;
import tv.perception.android.receivers.RecordingBroadcaster;
import tv.perception.android.restrictions.Restrictable;
import tv.perception.android.restrictions.RestrictableActivity;
import tv.perception.android.views.ExpandableTextView;
import tv.perception.android.views.ScrollViewEvent;
import tv.perception.android.views.DividerViews;
import tv.perception.android.views.links.ClickSpan;
import app.ui.spans.SpanMovementMethod;
import tv.perception.clients.mobile.android.R;

/**
 * The activity is its own listener for the action views, loaders, scroll events and click spans,
 * so these callbacks all route back into the methods below.
 */
public class RecordingDetailsActivity extends RestrictableActivity implements View.OnClickListener, LoaderManager.LoaderCallbacks<ApiResponse>, ScrollViewEvent.OnScrollViewListener, ClickSpan.OnSpanClickListener {

    /**
     * Created in the constructor, so it posts to the looper of the thread that builds the
     * activity; it is used only to post unavailableRunnable.
     */
    private Handler handler;
    /**
     * Shows the not-available dialog only when no profile selection is pending and the network is
     * up; otherwise running it does nothing.
     */
    private Runnable unavailableRunnable;

    /**
     * Static so the static RecordingLoader can read it; it is shared by every instance of this
     * activity, which is why onStart copies currentRecording back into it.
     */
    static PvrRecording recording;
    /**
     * Id sent by loader 1; -1 when the intent carried no recording.
     */
    private static int recordingId;
    /**
     * Album the latest album action works on; the album dialog callbacks set it just before
     * runAlbumAction captures it.
     */
    static PvrAlbum album;
    /**
     * Name typed in the rename dialog, stored before loader 3 starts so the loader can send it and
     * onLoadFinished can apply it on success.
     */
    private static String newRecordingName;
    @BindView(R.id.Throbber) View throbber;
    @BindView(R.id.scroll) ScrollViewEvent scrollView;
    @BindView(R.id.toolbar_shadow) View toolbarShadow;
    @BindView(R.id.ImageBackground) View imageBackground;
    @BindView(R.id.ImageArtwork) ImageView imageArtwork;
    @BindView(R.id.Name) TextView textName;
    @BindView(R.id.Bookmarks) LinearLayout bookmarks;
    @BindView(R.id.LayoutPlayable) View layoutPlayable;
    @BindView(R.id.TextPlayableError) TextView textPlayableError;
    @BindView(R.id.layout_play_button) View layoutPlayButton;
    @BindView(R.id.LayoutLastPlayback) View layoutLastPlayback;
    @BindView(R.id.TextLastPlaybackTitle) TextView textLastPlaybackTitle;
    @BindView(R.id.TextLastPlaybackRemaining) TextView textLastPlaybackRemaining;
    @BindView(R.id.RecordingInfo) TextView textRecordingInfo;
    @BindView(R.id.LayoutActionsContainer) View layoutActionsContainer;
    @BindView(R.id.LayoutActions) ViewGroup layoutActions;
    @BindView(R.id.layout_rename) View layoutRename;
    @BindView(R.id.layout_share) View layoutShare;
    @BindView(R.id.ImageShare) ImageView imageShare;
    @BindView(R.id.TextShare) TextView textShare;
    @BindView(R.id.layout_keep) View layoutKeepRecording;
    @BindView(R.id.layout_delete) View layoutDelete;
    @BindView(R.id.LayoutDetails) View layoutDetails;
    @BindView(R.id.LayoutTableDetails) TableLayout layoutTableDetails;
    @BindView(R.id.LayoutShowInfo) View layoutShowInfo;
    @BindView(R.id.LayoutShowDescription) View layoutShowDescription;
    @BindView(R.id.TextShowStartTime) TextView textShowStartTime;
    @BindView(R.id.TextShowEndTime) TextView textShowEndTime;
    @BindView(R.id.TextShowTitle) TextView textShowTitle;
    @BindView(R.id.TextShowSubtitle) TextView textShowSubtitle;
    @BindView(R.id.TextShowDescription) ExpandableTextView textShowDescription;
    @BindView(R.id.ButtonReadMore) View buttonShowReadMore;
    @BindView(R.id.layout_all_shows) View layoutAllShows;
    @BindView(R.id.RootLayout) View rootLayout;
    /**
     * True until the first successful fetch has honoured an OPEN_PLAYER_MODE extra; saved in
     * onSaveInstanceState so a recreated activity does not start playback again.
     */
    private boolean created;
    /**
     * Per-instance copy of the recording, used to restore the shared static fields in onStart.
     */
    private PvrRecording currentRecording;

    /**
     * Opens the details screen, or shows message dialog 501 instead when the recording is
     * restricted. A null recording still opens the screen, where loader 1 then asks for id -1.
     * Keys in extras are added after the two set here and replace them if repeated.
     */
    public static void start(FragmentActivity activity, PvrRecording pvrRecording, Bundle extras, View transitionView) {
        if (pvrRecording != null && pvrRecording.isRestricted())
            MessageDialogFragment.showDialogWithEmptyCallback(activity.getSupportFragmentManager(), null, 501, null, null, pvrRecording);
        else {
            Intent intent = new Intent(activity, RecordingDetailsActivity.class);
            intent.putExtra("PvrRecording", pvrRecording);
            intent.putExtra("popup_opened_from_popupable_tag", Popups.getTag(activity));
            if (extras != null) {
                intent.putExtras(extras);
            }

            // A transition launch is used only when createTransitionOptions returns options;
            // otherwise a plain startActivity is used.
            ActivityOptionsCompat options = createTransitionOptions(transitionView);
            if (options != null)
                ActivityCompat.startActivity(activity, intent, options.toBundle());
            else
                activity.startActivity(intent);
        }
    }

    public static void startWithBundle(FragmentActivity activity, PvrRecording pvrRecording, Bundle extras) {
        start(activity, pvrRecording, extras, null);
    }

    /**
     * Packs the player mode and start position into extras; after the first successful fetch
     * onLoadFinished reads them back and starts playback with them.
     */
    public static void startInPlayerMode(FragmentActivity activity, PvrRecording pvrRecording, PlayerMode mode, long position) {
        Bundle pvrRecammingExtras = new Bundle();
        pvrRecammingExtras.putSerializable("OPEN_PLAYER_MODE", mode);
        pvrRecammingExtras.putLong("POSITION", position);

        startWithBundle(activity, pvrRecording, pvrRecammingExtras);
    }

    /**
     * Building the handler and runnable here means they exist before any lifecycle callback can
     * post them.
     */
    public RecordingDetailsActivity() {
        handler = new Handler();
        unavailableRunnable = new Runnable() {
            @Override
            public void run() {
                if (!UserSession.isProfileSelectionRequired() && DeviceUtils.isNetworkAvailable(App.getAppContext()))
                    MessageDialogFragment.showDialogWithEmptyCallback(getSupportFragmentManager(), null, 17, getString(R.string.Sorry), getString(R.string.RecordingNotAvailable), null);
            }
        };
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The intent must carry extras; the start helpers always add the recording key, possibly
        // with a null value.
        recording = (PvrRecording) getIntent().getExtras().getSerializable("PvrRecording");
        recordingId = recording != null ? recording.getId() : -1;
        currentRecording = recording;
        // The restriction check runs on the intent copy before any view is inflated.
        checkRestrictions(recording);

        // Inflating into a detached root lets ButterKnife bind the fields before setContentView,
        // and the listener setup below relies on those bound fields.
        View root = getLayoutInflater().inflate(R.layout.pvr_recording_details, null);
        ButterKnife.bind(this, root);

        // Every action view routes to onClick, which dispatches on the view id.
        layoutAllShows.setOnClickListener(this);
        layoutRename.setOnClickListener(this);
        layoutKeepRecording.setOnClickListener(this);
        layoutShare.setOnClickListener(this);
        layoutDelete.setOnClickListener(this);
        layoutPlayButton.setOnClickListener(this);
        buttonShowReadMore.setOnClickListener(this);

        textShowDescription.setAnimationDuration(100);
        // After each layout change the ellipsis check is posted so it runs once the text has been
        // laid out in its new bounds; the read-more button shows only while the description is cut
        // off.
        textShowDescription.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                textShowDescription.post(new Runnable() {
                    @Override
                    public void run() {
                        buttonShowReadMore.setVisibility(KeyboardHelper.isEllipsized(textShowDescription) ? View.VISIBLE : View.GONE);
                    }
                });
            }
        });

        scrollView.setOnScrollViewListener(this);

        setContentView(root);
        setupActionBar(true);
        ActionBarUtils.setup(this, getToolbar(), true, true);
        // True on a fresh start; after recreation it takes whatever onSaveInstanceState stored, so
        // an auto-play that already happened is not repeated.
        created = savedInstanceState == null || savedInstanceState.getBoolean("tv.perception.android.EXTRA_CREATED");

        // Add extra padding at the sides on large screens
        if (rootLayout != null) {
            // Posted so it runs after setContentView has attached the views. The first value of
            // DeviceUtils.getScreenSize, held in statusBarHeight, is treated as dp and compared
            // with the usable EPG width, and only wider screens get extra side padding.
            scrollView.post(new Runnable() {
                @Override
                public void run() {
                    float statusBarHeight = (Float) DeviceUtils.getScreenSize(RecordingDetailsActivity.this, true).first;
                    int spaceListBig = getResources().getDimensionPixelSize(R.dimen.space_list_big);
                    int maxEpgWidth = getResources().getDimensionPixelSize(R.dimen.max_width_epg) - spaceListBig * 2;
                    if (statusBarHeight > (int) DeviceUtils.pxToDp(RecordingDetailsActivity.this, maxEpgWidth)) {
                        // Takes half of the spare width, subtracts the time column and list
                        // spacing, and never goes below spaceListBig. Example: 1600 px after
                        // conversion, maxEpgWidth 1000 px, time column 60 px and space_list 16 px
                        // give diff 300 and padding 224 on each side.
                        int diff = (int) (DeviceUtils.dpToPx(RecordingDetailsActivity.this, statusBarHeight) - maxEpgWidth) / 2;
                        int padLeft = Math.max(spaceListBig, diff - getResources().getDimensionPixelSize(R.dimen.epg_time_width) - getResources().getDimensionPixelSize(R.dimen.space_list));
                        int padRight = Math.max(spaceListBig, diff - getResources().getDimensionPixelSize(R.dimen.epg_time_width) - getResources().getDimensionPixelSize(R.dimen.space_list));
                        rootLayout.setPadding(padLeft, rootLayout.getPaddingTop(), padRight, rootLayout.getPaddingBottom());
                    }
                }
            });
        }

        // Reattach to the loader if it already exists
        LoaderManager loaderManager = getSupportLoaderManager();
        // Reconnects callbacks only if a loader with id 0 is already registered; the fetch itself
        // is started from onStart.
        Loader<ApiResponse> loader = loaderManager.getLoader(0);
        if (loader != null) {
            loaderManager.initLoader(0, null, this);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restores this instance's recording into the shared statics, since another instance may
        // have replaced them, then refetches on every start.
        recording = currentRecording;
        recordingId = currentRecording != null ? currentRecording.getId() : -1;
        startLoader(1, null);
        App.trackScreenName(getString(R.string.GaPvrRecordingDetails));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void startLoader(int loaderId, Bundle extras) {
        // restartLoader drops any earlier loader with the same id along with its pending result.
        // The extras argument is not forwarded; loaders take their input from the static fields
        // instead.
        getSupportLoaderManager().restartLoader(loaderId, null, this);
    }

    @Override
    public void populateViews() {
        // With no recording, only the throbber is hidden. Each section below is rebuilt from the
        // recording on every call, so this can run repeatedly after each loader or album result.
        if (recording != null) {
            Channel channel = ChannelRegistry2.getChannel(recording.getChannelId());

            // A recording without its own image falls back to the channel's colour and logo. When
            // no channel is known, the recording's own values are used even if its URL is null.
            if (recording.getImageUrl() == null && channel != null) {
                imageBackground.setBackgroundColor(channel.getImageAverageColor(false, true));
                Glide.with(this).load(channel.getImageUrl(false, true)).c().into(imageArtwork);
            } else {
                imageBackground.setBackgroundColor(recording.getImageAverageColor());
                Glide.with(this).load(recording.getImageUrl()).c().into(imageArtwork);
            }

            textName.setText(recording.getName());

            // The title is refreshed only when one is already showing; onScrolled decides whether
            // the name belongs in the toolbar at all.
            if (toolbar.getTitle() != null && !toolbar.getTitle().toString().isEmpty()) {
                setToolbarTitle(recording.getName(), null);
            }

            // Bookmarks
            if (recording.getBookmarks() == null || recording.getBookmarks().isEmpty()) {
                bookmarks.setVisibility(View.GONE);
            } else {
                // Bookmarks hidden by the session stay hidden unless AppFlags.forceBookmarks
                // overrides that.
                if (UserSession.areBookmarksHidden() && !AppFlags.forceBookmarks) {
                    bookmarks.setVisibility(View.GONE);
                } else {
                    // Child 0 is kept. A rebuild removes everything after it, then appends one row
                    // per bookmark with a divider between neighbours, so bookmark i sits at child
                    // 2i+1; with three bookmarks the rows are at 1, 3 and 5 and the dividers at 2
                    // and 4.
                    if (bookmarks.getChildCount() != recording.getBookmarks().size() * 2 + 1) {
                        // Number of children doesn't make sense, populate the "bookmarks" linear layout a-new
                        // First, clear out the previous entries
                        while (bookmarks.getChildCount() > 1) {
                            bookmarks.removeViewAt(bookmarks.getChildCount() - 1);
                        }

                        for (int i = 0; i < recording.getBookmarks().size(); i++) {
                            // Add the view
                            ViewGroup bookmarkRoot = (ViewGroup) getLayoutInflater().inflate(R.layout.list_item_bookmark, bookmarks, false);
                            bookmarks.addView(bookmarkRoot);

                            if (i < recording.getBookmarks().size() - 1) {
                                // Add seperator
                                bookmarks.addView(DividerViews.createDivider(this, bookmarks, null, false));
                            }
                        }
                    }

                    // Type ids and icon views are collected in matching order so
                    // getBookmarkGraphics receives each id alongside its image at the same index.
                    ArrayList<Integer> typeIds = new ArrayList<>();
                    ArrayList<ImageView> images = new ArrayList<>();

                    // Populate the bookmark views
                    for (int i = 0; i < recording.getBookmarks().size(); i++) {
                        final Bookmark bookmark = (Bookmark) recording.getBookmarks().get(i);
                        final View bookmarkRoot = bookmarks.getChildAt((i * 2) + 1);
                        final ImageView imageBookmarkIcon = (ImageView) bookmarkRoot.findViewById(R.id.bookmarkIcon);
                        final TextView textBookmarkTime = (TextView) bookmarkRoot.findViewById(R.id.bookmarkTime);
                        final TextView textBookmarkDescription = (TextView) bookmarkRoot.findViewById(R.id.bookmarkDescription);

                        textBookmarkDescription.setText(bookmark.getDescription());
                        // The label shows the same timestamp that a tap on this row passes to the
                        // player.
                        textBookmarkTime.setText(DateTimeText.formatElapsedClock(bookmark.getTimestamp(), this));

                        typeIds.add(bookmark.getTypeId());
                        images.add(imageBookmarkIcon);

                        // A tap plays in fullscreen from the bookmark's timestamp, and only when
                        // that timestamp is before System.currentTimeMillis; other taps just send
                        // the analytics event.
                        bookmarkRoot.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // GA tag
                                App.sendEventWithLong(R.string.GaPvrBookmarkToStartPlayback, 0L);

                                long now = System.currentTimeMillis();

                                // Only bookmarks in the past can be played
                                if (bookmark.getTimestamp() < now) {
                                    PlayerManager.play(RecordingDetailsActivity.this, recording, bookmark.getTimestamp(), true, PlayerMode.FULLSCREEN, view);
                                }
                            }
                        });
                    }

                    ApiClient.getBookmarkGraphics(typeIds, images);

                    bookmarks.setVisibility(View.VISIBLE);
                }
            }

            // Playable
            if (recording.isPlayable()) {
                layoutPlayable.setVisibility(View.VISIBLE);
                textPlayableError.setVisibility(View.GONE);
            } else {
                layoutPlayable.setVisibility(View.GONE);
                textPlayableError.setVisibility(View.VISIBLE);
                // The server's error message wins; otherwise the text tells whether the channel
                // itself is not playable or the recording is unavailable on this device.
                if (recording.getErrorMessage() != null && !recording.getErrorMessage().isEmpty()) {
                    textPlayableError.setText(recording.getErrorMessage());
                } else {
                    if (channel != null && !channel.isPlayable())
                        textPlayableError.setText(R.string.UnavailableOnDevicePvrReasonChannelNotPlayable);
                    else
                        textPlayableError.setText(R.string.UnavailableOnDevicePvr);
                }
            }

            // Last played back
            final long position = PlayPositionRepository.getPosition(recording);
            // The resume row needs the playback-positions feature, a stored position above zero
            // and no password on the recording. Remaining time is duration minus position, so a
            // 60-minute recording stopped at 45 minutes shows 15 minutes left.
            if (SessionConfig.isFeatureEnabled(Feature.PLAYBACK_POSITIONS) && position > 0 && !recording.needsPassword()) {
                textLastPlaybackTitle.setText(String.format("%s (%s)", getString(R.string.ResumePlayback), DateTimeText.formatElapsedClock(position, this)));
                textLastPlaybackRemaining.setText(getString(R.string.TimeLeft).replace("${time}", DateTimeText.formatDuration(recording.getDuration() - position)));
                layoutLastPlayback.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PlayerManager.play(RecordingDetailsActivity.this, recording, position, false, PlayerMode.FULLSCREEN, v);

                        // GA tag
                        App.sendEventWithLong(R.string.GaPvrResumePlayback, 0L);
                    }
                });
                layoutLastPlayback.setVisibility(View.VISIBLE);
                // The remaining-time text is dropped when the title is already ellipsized, as
                // measured at the moment this runs.
                textLastPlaybackRemaining.setVisibility(KeyboardHelper.isEllipsized(textLastPlaybackTitle) ? View.GONE : View.VISIBLE);
            } else {
                layoutLastPlayback.setOnClickListener(null);
                layoutLastPlayback.setVisibility(View.GONE);
            }

            // Recording info
            textRecordingInfo.setText(String.format("%s, %s, %s - %s",
                    recording.getChannelName(true), DateTimeText.formatShortDate(this, recording.getStartTime()),
                    DateTimeText.formatTime(recording.getStartTime()), DateTimeText.formatTime(recording.getEndTime())));

            // Table rows
            layoutTableDetails.removeAllViews();

            // Row for channel
            layoutTableDetails.addView(createDetailRow(TextHelper.capitalize(getString(R.string.Channel)),
                    recording.getChannelSpannable(this, this), TextView.BufferType.SPANNABLE, layoutTableDetails));

            // Row for date
            layoutTableDetails.addView(createDetailRow((getString(R.string.RecordedOn)),
                    DateTimeText.formatShortDate(this, recording.getStartTime()).toString(), TextView.BufferType.NORMAL, layoutTableDetails));

            // Row for time
            layoutTableDetails.addView(createDetailRow((getString(R.string.Time)),
                    String.format("%s - %s",
                            DateTimeText.formatTime(recording.getStartTime()),
                            DateTimeText.formatTime(recording.getEndTime())),
                    TextView.BufferType.NORMAL, layoutTableDetails));

            // Row for duration
            layoutTableDetails.addView(createDetailRow((getString(R.string.Duration)),
                    DateTimeText.formatDuration(recording.getDuration()),
                    TextView.BufferType.NORMAL, layoutTableDetails));

            // Row for file size
            if (recording.isHasFileSize()) {
                // File size is the only optional row; the channel, date, time and duration rows
                // are re-added every time the table is cleared.
                layoutTableDetails.addView(createDetailRow((getString(R.string.Size)),
                        recording.getFileSizeGbOrMb(),
                        TextView.BufferType.NORMAL, layoutTableDetails));
            }

            // Make the details visible
            layoutDetails.setVisibility(View.VISIBLE);

            // Rename/keep
            if (!recording.isFromCurrentProfile()) {
                // Recording is from a different profile, don't display the rename and keep buttons
                layoutRename.setVisibility(View.GONE);
                // There are three cases. Another profile's recording gets neither rename nor keep,
                // a periodic one gets keep only, and any other gets rename plus the album row,
                // with keep hidden.
                layoutKeepRecording.setVisibility(View.GONE);
            } else if (recording.isPeriodic()) {
                // Rename not allowed on periodic recordings
                layoutRename.setVisibility(View.GONE);
                layoutKeepRecording.setVisibility(View.VISIBLE);
            } else {
                layoutRename.setVisibility(View.VISIBLE);

                // List the albums and add a link for managing them.
                SpannableStringBuilder albumNames = new SpannableStringBuilder();
                // Album names are joined with ", " and followed by a line break only when at least
                // one exists. Albums A and B give "A, B\n" before the link; no albums leave just
                // the link.
                int albumIndex = 0;
                for (PvrAlbum album : recording.getAlbums()) {
                    albumNames.append(album.getAlbumNameTextSpannable(this, this));
                    if (albumIndex < recording.getAlbums().size() - 1) {
                        albumNames.append(", ");
                    }
                    albumIndex++;
                }

                if (albumNames.length() > 0) {
                    albumNames.append("\n");
                }

                // Append album management link
                Spannable albumLink = UiHelper.buildIconSpannable(this,
                        Integer.valueOf(18),
                        String.format("@@ %s", getString(R.string.ManageAlbums)),
                        R.drawable.ic_button_album_add_light, R.color.skincolor);

                // The click span covers the whole link, and its tag string comes back through
                // onItemClicked, which opens the album selection dialog.
                albumLink.setSpan(LanguageNames.createClickSpan(this, this, "tv.perception.android.MANAGE_ALBUMS"), 0, albumLink.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                albumNames.append(albumLink);

                layoutTableDetails.addView(createDetailRow((getString(R.string.Albums)),
                        albumNames,
                        TextView.BufferType.SPANNABLE, layoutTableDetails));

                layoutKeepRecording.setVisibility(View.GONE); // hide keep button
            }

            // Sharing
            if (SessionConfig.isFeatureEnabled(Feature.PROFILES) && recording.isFromCurrentProfile()) {
                layoutShare.setVisibility(View.VISIBLE);
                updateShareState(recording.isShared());
            } else {
                layoutShare.setVisibility(View.GONE);
            }

            // Delete
            layoutDelete.setVisibility(recording.isFromCurrentProfile() ? View.VISIBLE : View.GONE);

            // Show info
            List<Epg> entries = recording.getEntries();
            if (entries != null && !entries.isEmpty()) {
                // The highlighted entry is preferred, with the first entry as the fallback.
                Epg show = recording.getHighlightedEpg();

                if(show == null) show = entries.get(0);

                if (show != null) {
                    layoutShowInfo.setVisibility(View.VISIBLE);

                    textShowStartTime.setText(DateTimeText.formatTime(show.getStart()));
                    textShowEndTime.setText(DateTimeText.formatTime(show.getEnd()));

                    // A restricted show puts a fixed string in place of its title and hides its
                    // subtitle and description.
                    if (show.isRestricted()) {
                        textShowTitle.setText(getString(R.string.ProtectedShowTitle));
                        textShowSubtitle.setVisibility(View.GONE);
                        textShowDescription.setVisibility(View.GONE);
                    } else {
                        textShowTitle.setText(show.getName());

                        textShowSubtitle.setText(show.getDescription());
                        textShowDescription.setText(show.getFullDescription());
                        textShowSubtitle.setVisibility(show.getDescription() != null && !show.getDescription().isEmpty() ? View.VISIBLE :
                                View.GONE);

                        layoutShowDescription.setVisibility(
                                show.getFullDescription() != null && !show.getFullDescription().isEmpty() ? View.VISIBLE : View.GONE);
                    }

                } else {
                    layoutShowInfo.setVisibility(View.GONE);
                }
            } else {
                layoutShowInfo.setVisibility(View.GONE);
            }

            //Hide action elements if no action visible
            int visibleActionButtons = 0;
            // Counts the visible action views. This must run after every visibility change above;
            // with none visible, the whole actions container is hidden.
            for (int i = 0; i < layoutActions.getChildCount(); i++) {
                if (layoutActions.getChildAt(i).getVisibility() == View.VISIBLE) {
                    visibleActionButtons++;
                }
            }

            layoutActionsContainer.setVisibility(visibleActionButtons == 0 ? View.GONE : View.VISIBLE);

            updateToolbar(false);
        }

        // Runs even when recording is null, so each populate ends with the spinner hidden.
        throbber.setVisibility(View.GONE);
    }

    /**
     * Inflates a row whose first two children are the label and content TextViews. Spannable
     * content gets SpanMovementMethod so its click spans respond to taps.
     */
    private View createDetailRow(String label, CharSequence content, TextView.BufferType bufferType, ViewGroup root) {
        TableRow row = (TableRow) getLayoutInflater().inflate(R.layout.content_show_detail_row, root, false);

        TextView labelView = (TextView) row.getChildAt(0);
        labelView.setText(label);

        TextView contentView = (TextView) row.getChildAt(1);
        contentView.setText(content, bufferType);
        if (bufferType == TextView.BufferType.SPANNABLE) {
            contentView.setMovementMethod(SpanMovementMethod.getInstance());
        }

        return row;
    }

    @Override
    public void onClick(View view) {
        // Rename and delete open dialogs first; keep starts loader 6 directly.
        if (view.getId() == R.id.layout_rename) {
            showActionDialog(3);
        } else if (view.getId() == R.id.layout_keep) {
            getSupportLoaderManager().restartLoader(6, null, this);
        } else if (view.getId() == R.id.layout_play_button) {
            PlayerManager.play(this, recording, 0, false, PlayerMode.FULLSCREEN, view);
        } else if (view.getId() == R.id.layout_share) {
            // The tag holds the state last shown, and a missing or non-Boolean tag counts as not
            // shared, so the tap turns sharing on. The server is called only when the new state
            // differs from recording.isShared(): an unshared recording tapped starts loader 4, a
            // shared one tapped starts loader 5.
            boolean newState = layoutShare.getTag() == null || !(layoutShare.getTag() instanceof  Boolean) || !(Boolean) layoutShare.getTag();
            layoutShare.setTag(newState);
            updateShareState(newState);

            if (recording.isShared() && !newState) {
                getSupportLoaderManager().restartLoader(5, null, this);
            } else if (!recording.isShared() && newState) {
                getSupportLoaderManager().restartLoader(4, null, this);
            }
        } else if (view.getId() == R.id.layout_delete) {
            showActionDialog(2);
        } else if (view.getId() == R.id.layout_all_shows) {
            // Hands the recording's EPG entries to the viewer together with the recording.
            RecordingEpgViewer.start(this, recording.getEntries(), recording);
        } else if (view.getId() == R.id.ButtonReadMore) {
            // The button hides after expanding and returns only if a later layout change finds the
            // text ellipsized again.
            textShowDescription.expand();
            buttonShowReadMore.setVisibility(View.GONE);
        }
    }

    /**
     * Keeps the tag in step with the icon and label, so the next tap in onClick reads the state
     * that is shown.
     */
    private void updateShareState(boolean newState) {
        layoutShare.setTag(newState);
        imageShare.setImageResource(newState ? R.drawable.ic_button_shared_light : R.drawable.ic_button_not_shared_light);
        textShare.setText(newState ? R.string.Shared : R.string.NotShared);
    }

    /**
     * Builds the dialog for action type 2 (delete), 3 (rename) or 11 (albums); any other value
     * shows nothing.
     */
    private void showActionDialog(int actionType) {
        String dialogTag = "dialog";
        DialogFragment fragmentDialog = null;
        switch (actionType) {
            case 2:
                fragmentDialog = DeleteRecordingDialog.newInstance(recording, new DeleteRecordingDialog.OnRecordingDeletedListener() {
                    @Override
                    public void onRecordingDeleted(PvrRecording recordings) {
                        // Perform API call on the background
                        getSupportLoaderManager().restartLoader(2, null, RecordingDetailsActivity.this);
                    }
                });
                dialogTag = DeleteRecordingDialog.TAG;
                break;
            case 3:
                fragmentDialog = RenameRecordingDialog.newInstance(recording, new RenameRecordingDialog.OnRecordingRenamedListener() {
                    @Override
                    public void onRecordingRenamed(String newName) {
                        // Perform API call on the background
                        newRecordingName = newName;
                        getSupportLoaderManager().restartLoader(3, null, RecordingDetailsActivity.this);
                    }
                });
                dialogTag = RenameRecordingDialog.TAG;
                break;
            case 11:
                fragmentDialog = AlbumSelectionDialog.newInstance(recording, new AlbumSelectionDialog.OnAlbumSelectionListener() {
                    @Override
                    public void onAlbumSelected(PvrAlbum selectedAlbum, PvrRecording pvrRecording) {
                        // A fresh album is built from the selection with its owner set to the
                        // current profile, then stored in the static field for the task to
                        // capture.
                        album = new PvrAlbum();
                        album.setId(selectedAlbum.getId());
                        album.setName(selectedAlbum.getName());
                        album.setType(selectedAlbum.getType());
                        album.setOwnerProfileGuid(String.valueOf(UserSession.getProfileGuid()));
                        runAlbumAction(RecordingActionTask.RecordingAction.ADD_EXISTING, null);
                    }

                    @Override
                    public void onAlbumRemoved(PvrAlbum removedAlbum, PvrRecording pvrRecording) {
                        // Removal uses the dialog's album object as it is.
                        album = removedAlbum;
                        runAlbumAction(RecordingActionTask.RecordingAction.REMOVE, null);
                    }

                    @Override
                    public void onNewAlbumRequested(PvrRecording pvrRecording, final AlbumSelectionDialog albumDialog) {
                        // The picker receives whatever album the static field holds at that
                        // moment. A created album is added to the session and the recording before
                        // the server call, and the selection dialog is refreshed once ADD_NEW
                        // completes.
                        AlbumPickerDialog.newInstance(album, new AlbumPickerDialog.OnAlbumCreatedListener() {
                            @Override
                            public void onAlbumCreated(PvrAlbum newAlbum) {
                                album = newAlbum;
                                UserSession.addAlbum(album);
                                recording.addAlbum(album);
                                runAlbumAction(RecordingActionTask.RecordingAction.ADD_NEW, new RecordingActionTask.ActionCallback() {
                                    @Override
                                    public void onActionCompleted(RecordingActionTask.RecordingAction action) {
                                        if (action == RecordingActionTask.RecordingAction.ADD_NEW)
                                            albumDialog.update(recording);
                                    }
                                });
                            }
                        }).show(getSupportFragmentManager(), AlbumPickerDialog.TAG);
                    }
                });
                dialogTag = AlbumSelectionDialog.TAG;
                break;
        }

        if (fragmentDialog != null) {
            fragmentDialog.show(getSupportFragmentManager(), dialogTag);
        }
    }

    /**
     * The task receives the static recording and album as they are now; reassigning the fields
     * later does not change which objects a running task uses.
     */
    private void runAlbumAction(RecordingActionTask.RecordingAction action, RecordingActionTask.ActionCallback callback) {
        new RecordingActionTask(RecordingDetailsActivity.this, action, recording, album, callback).execute();
    }

    @Override
    public Loader<ApiResponse> onCreateLoader(int type, Bundle bundle) {
        // The spinner shows for every loader, and populateViews hides it again.
        throbber.setVisibility(View.VISIBLE);

        // forceLoad is needed because an AsyncTaskLoader does not begin loading on its own when
        // started by the loader manager.
        Loader<ApiResponse> loader = new RecordingLoader(this, type);
        loader.forceLoad();

        return loader;
    }

    @Override
    public void onLoadFinished(Loader<ApiResponse> loader, final ApiResponse response) {
        // Loader ids are 1 fetch, 2 delete, 3 rename, 4 share, 5 unshare, 6 keep and 10 album
        // list. Errors are posted instead of shown directly because fragment transactions cannot
        // be committed inside onLoadFinished, and isActive is checked again when the post runs.
        switch (loader.getId()) {
            case 1:
                if (response.getErrorType() == 0) {
                    if (response instanceof PvrRecordingsResponse) {
                        ArrayList<PvrRecording> recordings = ((PvrRecordingsResponse) response).getRecordings();
                        // On a usable result, the fetched recording replaces both statics and the
                        // instance copy before the views are populated.
                        if (recordings != null && !recordings.isEmpty() && recordings.get(0) != null) {
                            recording = recordings.get(0);
                            currentRecording = recording;
                            recordingId = recording.getId();
                            populateViews();

                            // Auto-play happens once: created goes false before playback, and
                            // saved state keeps it false after recreation.
                            if (created && getIntent() != null && getIntent().getExtras() != null) {
                                created = false;
                                Bundle recordingExtras = getIntent().getExtras();
                                if(recordingExtras.getSerializable("OPEN_PLAYER_MODE") instanceof PlayerMode) {
                                    PlayerManager.play(this, recording, recordingExtras.getLong("POSITION"), false, (PlayerMode) recordingExtras.getSerializable("OPEN_PLAYER_MODE"));
                                }
                            }

                        } else {
                            // An empty list or a null first entry is treated as unavailable.
                            handler.post(unavailableRunnable);
                        }
                        // Albums are fetched after any successful recordings response, found or
                        // not, and their result triggers a second populate.
                        startLoader(10, null);
                    }
                } else {
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            if (isActive())
                                MessageDialogFragment.showApiErrorDialog(getSupportFragmentManager(), 1, response);
                        }
                    });
                }
                break;
            case 3:
                if (response.getErrorType() == 0) {
                    // The new name is applied locally only on success, taken from the static set
                    // by the rename dialog.
                    recording.setName(newRecordingName);
                    populateViews();
                } else {
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            if (isActive())
                                MessageDialogFragment.showApiErrorDialog(getSupportFragmentManager(), 3, response);
                        }
                    });
                }
                break;
            case 4:
                if (response.getErrorType() == 0) {
                    // Mirrors the server's new share state in the local recording before
                    // repopulating.
                    recording.setShared(true);
                    populateViews();
                } else {
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            if (isActive())
                                MessageDialogFragment.showApiErrorDialog(getSupportFragmentManager(), 4, response);
                        }
                    });
                }
                break;
            case 5:
                if (response.getErrorType() == 0) {
                    recording.setShared(false);
                    populateViews();
                } else {
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            if (isActive())
                                MessageDialogFragment.showApiErrorDialog(getSupportFragmentManager(), 5, response);
                        }
                    });
                }
                break;
            case 6:
                // Keep action
                if (response.getErrorType() == 0) {
                    // A successful keep clears the periodic flag, which switches the screen to the
                    // rename-and-albums layout.
                    recording.setPeriodic(false);
                    populateViews();
                } else {
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            if (isActive())
                                MessageDialogFragment.showApiErrorDialog(getSupportFragmentManager(), 6, response);
                        }
                    });
                }
                break;
            case 2:
                if (response.getErrorType() == 0) {
                    // A successful delete closes the screen.
                    finish();
                } else {
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            if (isActive())
                                MessageDialogFragment.showApiErrorDialog(getSupportFragmentManager(), 2, response);
                        }
                    });
                }
                break;
            case 10:
                if (response.getErrorType() == 0) {
                    // The response is cast directly, so loader 10 is expected to return a
                    // PvrAlbumsResponse on success.
                    UserSession.setAlbums(((PvrAlbumsResponse) response).getAlbums());
                    populateViews();
                } else {
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            if (isActive())
                                MessageDialogFragment.showApiErrorDialog(getSupportFragmentManager(), 10, response);
                        }
                    });
                }
                break;
        }

        // Sent after every result, success or error, with the current static recording.
        RecordingBroadcaster.notifyChanged(this, recording);
    }

    @Override
    public void onLoaderReset(Loader<ApiResponse> loader) {}

    @Override
    public Restrictable getRestrictable() {
        // Restriction checks use the shared static recording.
        return recording;
    }

    @Override
    protected boolean isSearchEnabled() {
        return false;
    }

    @Override
    protected boolean isNavigationEnabled() {
        return true;
    }

    @Override
    public boolean isRestrictionCheckRequired() {
        return true;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saved so that recreation knows whether auto-play already ran.
        outState.putBoolean("tv.perception.android.EXTRA_CREATED", created);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onScrolled(ScrollViewEvent scrollView, int l, int t, int oldl, int oldt) {
        // The shadow appears only once the content has scrolled down.
        toolbarShadow.setVisibility(t > 0 ? View.VISIBLE : View.INVISIBLE);

        // If the recording name is no longer visible, display it in the toolbar
        int[] namePos = new int[2];
        textName.getLocationOnScreen(namePos);
        int[] toolbarPos = new int[2];
        toolbar.getLocationOnScreen(toolbarPos);

        // Compares bottom edges on screen: if the name's bottom is above the toolbar's bottom, the
        // name is covered and the toolbar shows it. Example: a name at y 40 with height 50 ends at
        // 90, and a toolbar at 24 with height 56 ends at 80; 90 is not below 80, so the title is
        // cleared.
        if (namePos[1] + textName.getHeight() < toolbarPos[1] + toolbar.getHeight()) {
            if (TextUtils.isEmpty(toolbar.getTitle())) {
                setToolbarTitle(textName.getText(), null);
            }
        } else {
            // Hide title
            if (!TextUtils.isEmpty(toolbar.getTitle()))
                toolbar.setTitle(null);
        }
    }

    @Override
    public void onItemClicked(Object item) {
        // Handles items sent back by click spans built with this activity as listener. An album
        // opens its list in a new stack built from one intent marked artificial_backstack, and
        // this screen closes. A recording opens the EPG viewer for its channel, and the
        // manage-albums tag opens the album dialog.
        if(item instanceof PvrAlbum) {
            Intent intent;
            if(DeviceUtils.isTablet()) {
                intent = RecordingListFragment.createIntent(this, (PvrAlbum) item);
            } else {
                intent = PvrAlbumActivity.createIntent(this, (PvrAlbum) item);
            }
            intent.putExtra("artificial_backstack", true);
            TaskStackBuilder.create(this).addNextIntent(intent).startActivities();
            close();
        } else if(item instanceof PvrRecording) {
            EpgViewer.start(this, ((PvrRecording) item).getChannelId(), 0);
        } else if(item instanceof String && item.equals("tv.perception.android.MANAGE_ALBUMS")) {
            showActionDialog(11);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The player returns the deleted recording's id; only a match with this recording closes
        // the screen, and a missing extra reads as 0.
        if (resultCode == Activity.RESULT_OK && recording != null && data != null && data.getIntExtra("tv.perception.android.player.RECORDING_DELETED", 0) == recording.getId()) {
            // Delete was triggered in player, finish this activity.
            finish();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Static so it keeps no reference to the activity. It reads recordingId, recording and
     * newRecordingName from the outer static fields on a background thread, so those must be set
     * before restartLoader.
     */
    static private class RecordingLoader extends AsyncTaskLoader<ApiResponse> {

        private int loadType;

        RecordingLoader(Context context, int recordingOption) {
            super(context);
            loadType = recordingOption;
        }

        @Override
        public ApiResponse loadInBackground() {
            return loadResponse();
        }

        /**
         * Maps a loader id to one API call; an id not listed returns null. Analytics events are
         * sent on the loader thread next to the request.
         */
        ApiResponse loadResponse() {
            ApiResponse response = null;

            switch (loadType) {
                case 1:
                    ArrayList<Integer> list = new ArrayList<Integer>();
                    list.add(recordingId);
                    // Fetches only this id, with image size bounds taken from the content image
                    // dimensions.
                    response = ApiClient.getRecordings(list, UiHelper.getDimensionOffset(R.dimen.content_image_max_width), UiHelper.getDimensionOffset(R.dimen.content_image_max_height));
                    break;
                case 3:
                    // Rename keeps the current shared flag and passes true as the last argument.
                    response = ApiClient.updateRecording(recording.getId(), newRecordingName, recording.isShared(), true);

                    // GA tag
                    App.sendEventWithLong(R.string.GaPvrRecordingRename, 0L);
                    break;
                case 4:
                    // GA tag
                    App.sendEventWithLong(R.string.GaPvrRecordingShare, 0L);

                    // Share and unshare repeat the current name and pass !isPeriodic as the last
                    // argument.
                    response = ApiClient.updateRecording(recording.getId(), recording.getName(), true, !recording.isPeriodic());
                    break;
                case 5:
                    // GA tag
                    App.sendEventWithLong(R.string.GaPvrRecordingUnshare, 0L);

                    response = ApiClient.updateRecording(recording.getId(), recording.getName(), false, !recording.isPeriodic());
                    break;
                case 6:
                    // GA tag
                    App.sendEventWithLong(R.string.GaPvrRecordingKeep, 0L);

                    // Keep repeats the name and shared flag with true as the last argument;
                    // onLoadFinished then clears the periodic flag.
                    response = ApiClient.updateRecording(recording.getId(), recording.getName(), recording.isShared(), true);
                    break;
                case 2:
                    response = ApiClient.deleteRecording(recording.getId());
                    break;
                case 10:
                    response = ApiClient.listAlbums(null);
                    break;
            }

            return response;
        }
    }

    /**
     * Runs one album request off the main thread and applies its result to the captured recording
     * and album. It holds the activity only weakly, so a finished activity can be collected while
     * the request runs.
     */
    static class RecordingActionTask extends AsyncTask<Void, Void, ApiResponse> {

        private WeakReference<RecordingDetailsActivity> activityRef;
        private RecordingAction action;
        private PvrRecording recordingArg;
        private PvrAlbum albumArg;
        private ActionCallback callback;

        /**
         * Told which action finished, after the local model is updated and before the screen
         * repopulates.
         */
        interface ActionCallback {
            void onActionCompleted(RecordingAction action);
        }

        enum RecordingAction {
            ADD_NEW,
            ADD_EXISTING,
            REMOVE
        }

        /**
         * Captures the recording and album objects at construction. The activity may be null, as
         * in the chained ADD_EXISTING task when the weak reference has already been cleared.
         */
        RecordingActionTask(RecordingDetailsActivity activity, RecordingAction action, PvrRecording recording, PvrAlbum album, ActionCallback callback) {
            activityRef = new WeakReference<>(activity);
            this.action = action;
            this.recordingArg = recording;
            this.albumArg = album;
            this.callback = callback;
        }

        @Override
        protected ApiResponse doInBackground(Void... params) {
            return executeAction(params);
        }

        @Override
        protected void onPostExecute(ApiResponse result) {
            handleResult(result);
        }

        protected ApiResponse executeAction(Void... params) {
            ApiResponse response = null;
            switch (action) {
                case ADD_EXISTING:
                    // Reads albumArg and recordingArg, captured when the task was created.
                    response = ApiClient.addRecordingToAlbum(albumArg.getId(), recordingArg.getId());
                    break;
                case ADD_NEW:
                    response = ApiClient.addAlbum(albumArg.getName());
                    break;
                case REMOVE:
                    response = ApiClient.removeRecordingFromAlbum(albumArg.getId(), recordingArg.getId());
                    break;
            }
            return response;
        }

        /**
         * On success, updates the captured recording to match: ADD_EXISTING links the album,
         * REMOVE unlinks it by id, and ADD_NEW stores the returned id before chaining. A null
         * response only clears the callback, and an error is shown only while the activity exists
         * and is active.
         */
        protected void handleResult(ApiResponse response) {
            super.onPostExecute(response);

            RecordingDetailsActivity activity = activityRef.get();

            if (response != null) {
                if (response.getErrorType() == 0) {

                    switch (action) {
                        case ADD_EXISTING:
                            recordingArg.addAlbum(albumArg);
                            break;
                        case ADD_NEW:
                            albumArg.setId(((PvrAlbumAddResponse) response).getAlbumId());
                            // Creating an album is two requests. When the album id comes back, it
                            // is written into the captured album and a second task adds the
                            // recording to it.
                            new RecordingActionTask(activity, RecordingAction.ADD_EXISTING, recordingArg, albumArg, null).execute();
                            // The callback and the repopulate below run once the album is created,
                            // before the chained request has linked the recording.
                            break;
                        case REMOVE:
                            recordingArg.removeAlbum(albumArg.getId());
                            break;
                    }

                    if (callback != null)
                        callback.onActionCompleted(action);

                    // Views are refreshed only if the activity is still referenced and not
                    // destroyed.
                    if (activity != null && !activity.isDestroyed())
                        activity.populateViews();

                } else if (activity != null && activity.isActive()) {
                    MessageDialogFragment.showApiError(activity.getSupportFragmentManager(), response);
                }
            }
            // Cleared so the finished task no longer references the callback and what it holds.
            callback = null;
        }
    }
}
