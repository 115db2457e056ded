/*
 * Draws the player's error overlay and chooses, from a state and an error code, which title, text,
 * package offer and action button appear. show stores its state, code, message and extras before
 * drawing, so refresh and a later attach can redraw the same error, and hide clears them. attach
 * binds the views from a group, or clears them when the group is null, and creates a
 * PackageRefreshErrorListener that points back here. Without a layout, several errors fall back to
 * toasts. When a package offer has no packages, the error goes to that listener with has_retried
 * set; the listener reloads and returns the error to the PlayerActivity through onMessage.
 */
package app.player.error;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.TypedValue;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Patterns;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import app.cast.player.ChromecastPlayer;
import app.model.items.ContentItem;
import app.session.ChannelRegistry2;
import app.session.EpgCache;
import app.packages.PackageRepository;
import app.session.UserSession;
import device.DeviceInfo;
import app.dialog.MessageDialogFragment;
import app.image.ColorUtils;
import app.model2.TypedId;
import app.model2.IdNameBundle;
import app.profiles2.ProfileLockDialog;
import telmevia.TelmeViaTimer;
import app.ui.autofit.AutofitTextHelper;
import app.model3.StreamType;
import app.model3.ProductType;
import app.session.SessionConfig;
import app.util2.DeviceUtils;
import app.util2.NumberUtils;
import app.util2.DateTimeText;
import app.util2.DateUtil;
import app.util2.DisplayUtils;
import app.util2.TextHelper;
import app.util2.ToastHelper;

import tv.perception.android.App;
import tv.perception.android.model.Channel;
import tv.perception.android.packages.PackageSelectionPlayer;
import tv.perception.android.player.PlayerActivity;
import tv.perception.android.player.PlayerController;
import tv.perception.android.views.FormattedTextView;
import tv.perception.android.widgets.ErrorLayout;
import tv.perception.clients.mobile.android.Harrow;
import tv.perception.clients.mobile.android.R;

/**
 * Implements PlayerEventListener so that PackageRefreshErrorListener can report back here; the
 * reports are forwarded to the activity.
 */
public class PlayerErrorView implements PlayerEventListener {
    /**
     * Null when attached outside a PlayerActivity. In that case buttons are hidden after each
     * ERROR draw, the error image replaces the basic view, and the texts get autofit helpers.
     */
    private PlayerActivity playerActivity;
    /**
     * Null when attach got no view group; drawing then mostly falls back to toasts or does
     * nothing.
     */
    private ErrorLayout errorLayout;
    private View errorImage;
    private LinearLayout errorBasicView;
    private PackageSelectionPlayer packageSelectionView;
    private TextView errorTitle;
    private FormattedTextView errorDescription;
    /**
     * Set only when attached with a group but no activity; show runs autofit on both helpers after
     * every draw.
     */
    private AutofitTextHelper titleFitter;
    private AutofitTextHelper descriptionFitter;
    private View errorButton;
    private TextView errorButtonText;
    private ImageView errorButtonImage;
    /**
     * Last drawn state, kept together with errorCode, errorMessage and errorExtras; null after
     * hide, and attach redraws it when it is not null.
     */
    private State state;
    private int errorCode;
    private String errorMessage;
    /**
     * This is the caller's own Bundle object, and showPackages writes has_retried into it, so the
     * flag persists across redraws.
     */
    private Bundle errorExtras;
    /**
     * Created anew on every attach.
     */
    private ErrorListener errorListener;

    // Errors in the minimized player or outside the player activity only show the error image
    private void updateErrorImageVisibility() {
        if (errorLayout != null) {
            // Only the ERROR state swaps in the image; COMPLETED and BLACKOUT keep the image
            // hidden even in the minimized player.
            if (state == State.ERROR && (isPlayerMinimized() || playerActivity == null)) {
                errorBasicView.setVisibility(View.GONE);
                errorImage.setVisibility(View.VISIBLE);
            } else {
                errorImage.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Extras decide among three outcomes. A retried error that still has no packages becomes a
     * plain error. A non-empty list fills the package view. A null or empty list on the first try
     * sets has_retried and sends the error to errorListener for a reload. With null extras,
     * nothing is drawn.
     */
    private void showPackages(Bundle extras, String message, int code, List<tv.perception.android.model.Package> packages,
            String title, String subtitle) {
        if (extras != null) {
            if (extras.getBoolean("has_retried") && (packages == null || packages.isEmpty())) {
                showBasicError(message);
            } else if (packages != null && !packages.isEmpty()) {
                // With no preview session, only the package list is filled in, and the subtitle
                // and button keep whatever visibility they had before.
                TelmeViaTimer preview = PlayerController.getInstance().getStreamSessionOrNull();
                if (preview != null) {
                    // Checks run in this order: a positive stored duration on an unscheduled,
                    // unexpired preview offers free watching with the remaining time; otherwise a
                    // started, unexpired preview offers to continue; anything else hides the
                    // button.
                    if (NumberUtils.isPositive(preview.getStoredDuration()) && !preview.isScheduled()
                            && !isExpired(preview)) {
                        packageSelectionView.setSubtitleVisibility(View.VISIBLE);
                        packageSelectionView.setButtonVisibility(View.VISIBLE);
                        // The remaining time goes through DateUtil.roundToNearestMinute before it
                        // is formatted into ${time}.
                        packageSelectionView.setButtonText(getResources().getString(R.string.WatchForFree)
                                .replace("${time}", DateTimeText.formatDuration(
                                        DateUtil.roundToNearestMinute(preview.getRemainingMillis()))));
                    } else if (Boolean.TRUE.equals(preview.getStarted()) && !isExpired(preview)) {
                        packageSelectionView.setSubtitleVisibility(View.VISIBLE);
                        packageSelectionView.setButtonVisibility(View.VISIBLE);
                        packageSelectionView.setButtonText(getResources().getString(R.string.ContinueTelmeVia));
                    } else {
                        packageSelectionView.setSubtitleVisibility(View.VISIBLE);
                        packageSelectionView.setButtonVisibility(View.GONE);
                        // The ended notice is put in front of the subtitle only when the message
                        // is exactly the TelmeViaEnded text.
                        if (TextUtils.equals(message, getResources().getString(R.string.TelmeViaEnded))) {
                            subtitle = message + " " + subtitle;
                        }
                    }
                }
                errorBasicView.setVisibility(View.GONE);
                packageSelectionView.setVisibility(View.VISIBLE);
                packageSelectionView.setTitle(title);
                packageSelectionView.setSubtitle(subtitle);
                packageSelectionView.setErrorId(code);
                packageSelectionView.setPackages(packages);
            } else {
                // Reload the packages once and show the error again afterwards
                extras.putBoolean("has_retried", true);
                // The same extras object travels with the error, so when the error comes back
                // without packages, the has_retried branch above turns it into a basic error.
                IdNameBundle error = new IdNameBundle(code, message, extras);
                errorListener.onPlaybackError(error);
            }
        }
    }

    /**
     * Hides the title and the package view and shows the message in the description. Inside a
     * PlayerActivity the text also gets a help link and possibly a service-page button; without a
     * layout it becomes a toast.
     */
    private void showBasicError(String message) {
        if (errorLayout != null) {
            errorBasicView.setVisibility(View.VISIBLE);
            packageSelectionView.setVisibility(View.GONE);
            errorTitle.setVisibility(View.GONE);
            PlayerActivity activity = playerActivity;
            if (activity != null) {
                showServiceLink(activity, message, errorButton, errorDescription, errorButtonText, errorButtonImage);
            } else {
                errorDescription.setText(message);
            }
        } else {
            ToastHelper.getInstance().show(message, 1);
        }
    }

    private Resources getResources() {
        PlayerActivity activity = playerActivity;
        // Falls back to application resources when there is no activity, so string lookups work in
        // both attach modes.
        return activity == null ? App.getAppContext().getResources() : activity.getResources();
    }

    /**
     * A preview that was started and has no time left.
     */
    private static boolean isExpired(TelmeViaTimer preview) {
        // A preview that has not started never counts as expired, even when it has no time left.
        return Boolean.TRUE.equals(preview.getStarted()) && preview.getRemainingMillis() == 0;
    }

    private boolean isPlayerMinimized() {
        return PlayerController.getInstance().getOpenMode() == PlayerController.OpenMode.MINIMIZED;
    }

    private void onSubscribeClick(Activity activity, View view) {
        DeviceUtils.openUrl(activity, getResources().getString(R.string.SubscribeUrl), false);
    }

    private void onPlaybackSettingsClick(View view) {
        // The player is collapsed only when it is expanded; REORDER_TO_FRONT brings an existing
        // Harrow instance in the task forward instead of stacking a new one.
        if (playerActivity.isPlayerExpanded()) {
            playerActivity.minimizePlayer();
        }
        Intent intent = new Intent(playerActivity, Harrow.class);
        Bundle bundle = new Bundle();
        bundle.putInt("open_settings", 2);
        intent.putExtras(bundle);
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        playerActivity.startActivity(intent);
    }

    private void onEnterPasswordClick(ContentItem content, View view) {
        // Opens the profile lock dialog for the current profile GUID, with the protected content
        // captured when the button was set up.
        ProfileLockDialog.showWithExtra(playerActivity.getSupportFragmentManager(), null, 311, UserSession.getProfileGuid(), (java.io.Serializable) content);
    }

    /**
     * Does nothing unless the current player is a ChromecastPlayer.
     */
    private static void onResumeCastingClick(View view) {
        PlayerController controller = PlayerController.getInstance();
        if (controller.getPlayer() instanceof ChromecastPlayer) {
            ((ChromecastPlayer) controller.getPlayer()).playOnCast(false);
        }
    }

    private void onQualitySettingsClick(View view) {
        // Unlike onPlaybackSettingsClick, this minimizes without checking whether the player is
        // expanded; the intent is built the same way.
        playerActivity.minimizePlayer();
        Intent intent = new Intent(playerActivity, Harrow.class);
        Bundle bundle = new Bundle();
        bundle.putInt("open_settings", 2);
        intent.putExtras(bundle);
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        playerActivity.startActivity(intent);
    }

    private static void onRetryClick(View view) {
        // Retries through the PlayerController singleton; the stored error state here is not
        // cleared by the click itself.
        PlayerController.getInstance().retryPlayback();
    }

    private void showServiceLink(Activity activity, String message, View button, TextView description,
            TextView buttonText, ImageView buttonImage) {
        // A null message becomes empty text. The help link HTML is appended and the whole string
        // is parsed by Html.fromHtml, so markup inside the message is interpreted too.
        description.setText(Html.fromHtml((message == null ? "" : message) + TextHelper.getHelpLinkHtml(false)));
        String url = getResources().getString(R.string.SubscribeUrl);
        // The service-page button appears only when SubscribeUrl matches Patterns.WEB_URL;
        // otherwise the button keeps its earlier visibility, text and listener.
        if (Patterns.WEB_URL.matcher(url).matches()) {
            buttonText.setText(getResources().getString(R.string.ServicePages));
            buttonImage.setImageDrawable(null);
            buttonImage.setVisibility(View.GONE);
            button.setVisibility(View.VISIBLE);
            button.setOnClickListener(v -> onSubscribeClick(activity, v));
        }
    }

    public void refresh() {
        // After hide the state is null, so no branch draws: only onErrorShown, autofit and the
        // image visibility update run.
        show(state, errorCode, errorMessage, errorExtras);
    }

    /**
     * Arguments are stored before drawing. COMPLETED draws only in the minimized player, BLACKOUT
     * shows the message as the title, and ERROR chooses its content by errorCode.
     */
    public void show(State state, int errorCode, String message, Bundle extras) {
        // The controller is notified even when nothing visible changes, such as with a null state
        // or a missing layout.
        PlayerController.getInstance().onErrorShown();
        this.state = state;
        this.errorCode = errorCode;
        errorMessage = message;
        errorExtras = extras;
        if (state == State.COMPLETED) {
            // Outside the minimized player, COMPLETED leaves the layout exactly as it was.
            if (errorLayout != null && isPlayerMinimized()) {
                errorLayout.setVisibility(View.VISIBLE);
                errorLayout.setVisibility(View.VISIBLE);
                errorBasicView.setVisibility(View.VISIBLE);
                packageSelectionView.setVisibility(View.GONE);
                errorTitle.setVisibility(View.GONE);
                errorDescription.setText(R.string.Ended);
                errorDescription.setVisibility(View.VISIBLE);
                errorButton.setVisibility(View.GONE);
            }
        } else if (state == State.BLACKOUT) {
            if (errorLayout != null) {
                errorLayout.setVisibility(View.VISIBLE);
                errorBasicView.setVisibility(View.VISIBLE);
                packageSelectionView.setVisibility(View.GONE);
                // The message becomes the title and the description is hidden; a null message
                // leaves the title empty.
                errorTitle.setText(message);
                errorTitle.setVisibility(View.VISIBLE);
                errorDescription.setVisibility(View.GONE);
                errorButton.setVisibility(View.GONE);
            }
        } else if (state == State.ERROR) {
            // The branches below still run without a layout, because they decide on dialogs and
            // toasts too.
            if (errorLayout != null) {
                errorLayout.setVisibility(View.VISIBLE);
                errorBasicView.setVisibility(View.VISIBLE);
                packageSelectionView.setVisibility(View.GONE);
                errorDescription.setVisibility(View.VISIBLE);
            }
            // The labelled block lets each handled case leave with break handled and still reach
            // the minimized-button check and autofit after it.
            handled: {
                // Login errors only open a message dialog, and only with an activity; the
                // description keeps whatever text it had before.
                if (DisplayUtils.isLoginError(errorCode)) {
                    PlayerActivity activity = playerActivity;
                    if (activity != null) {
                        MessageDialogFragment.showDialogWithTitle(activity.getSupportFragmentManager(), errorCode, null, message);
                    }
                } else if (errorCode != -406) {
                    if (errorCode != -402) {
                        if (errorCode != -300) {
                            if (errorCode != 5) {
                                // Codes 23 and 25 pick a quality-unavailable text by content kind
                                // and cast state, checking radio first, then VOD, then PVR, and
                                // live TV otherwise. For example, VOD while casting gives
                                // CastUnavailableInQualityVod, and ${device} is filled with the
                                // device name.
                                if (errorCode == 23 || errorCode == 25) {
                                    if (errorLayout != null) {
                                        errorTitle.setVisibility(View.VISIBLE);
                                        PlayerController controller = PlayerController.getInstance();
                                        if (controller.isCastActive()) {
                                            errorTitle.setText(R.string.CastingNotPossible);
                                        } else {
                                            errorTitle.setText(R.string.Sorry);
                                        }
                                        int textId = controller.isRadio()
                                                ? controller.isCastActive() ? R.string.CastUnavailableInQualityRadio
                                                : R.string.UnavailableInQualityLiveRadio
                                                : controller.getContentType2() == StreamType.VOD
                                                ? controller.isCastActive() ? R.string.CastUnavailableInQualityVod
                                                : R.string.UnavailableInQualityVod
                                                : controller.getContentType2() == StreamType.PVR
                                                ? controller.isCastActive() ? R.string.CastUnavailableInQualityPvr
                                                : R.string.UnavailableInQualityPvr
                                                : controller.isCastActive() ? R.string.CastUnavailableInQualityTv
                                                : R.string.UnavailableInQualityLiveTv;
                                        errorDescription.setText(App.getAppContext().getString(textId)
                                                .replace("${device}", DeviceInfo.getDeviceName()));
                                        errorButtonText.setText(R.string.ChangeInSettings);
                                        errorButtonImage.setVisibility(View.GONE);
                                        errorButton.setVisibility(View.VISIBLE);
                                        errorButton.setOnClickListener(v -> onQualitySettingsClick(v));
                                    }
                                    // Leaves the block even without a layout, so these two codes
                                    // never produce a toast.
                                    break handled;
                                }
                                // Codes 62, 71, 10 and 11 skip the text path and fall through to
                                // the package offer below, along with code 5.
                                if (errorCode != 62 && errorCode != 71 && errorCode != 10 && errorCode != 11) {
                                    String text;
                                    // Fixed strings for -403, -404, -400 and 46 override any
                                    // message. Otherwise a non-null message wins, and a null
                                    // message picks a string by code (17, 13, 3, 16, 1010), with
                                    // Unknown as the fallback.
                                    if (errorCode == -403) {
                                        text = getResources().getString(R.string.DrmAuthorizationFailed);
                                    } else if (errorCode == -404) {
                                        text = getResources().getString(R.string.PlaybackFailedErrorMessage);
                                    } else if (errorCode == -400) {
                                        text = getResources().getString(R.string.DeviceRootedMessage);
                                    } else if (errorCode == 46) {
                                        text = getResources().getString(R.string.TimeshiftTimespanExceeded);
                                    } else if (message == null) {
                                        if (errorCode != 17) {
                                            if (errorCode == 13) {
                                                text = getResources().getString(R.string.PltvChannelNotEnabled);
                                            } else if (errorCode == 3) {
                                                text = getResources().getString(R.string.StreamNotOttEnabledMessage);
                                            } else if (errorCode == 16) {
                                                text = getResources().getString(R.string.ContentExpired);
                                            } else if (errorCode == 1010) {
                                                text = getResources().getString(R.string.UpgradingServer);
                                            } else {
                                                text = getResources().getString(R.string.Unknown);
                                            }
                                        } else if (message == null) {
                                            text = getResources().getString(R.string.ContentNotAvailable);
                                        } else {
                                            text = message;
                                        }
                                    } else {
                                        text = message;
                                    }
                                    // Without a layout, the chosen text is shown as a toast below
                                    // instead.
                                    if (errorLayout != null) {
                                        errorTitle.setVisibility(View.VISIBLE);
                                        errorDescription.setText(text);
                                        // Codes in this list get a Sorry title and no button; the
                                        // others get a title by the rule below and a Retry button
                                        // when an activity is present.
                                        if (errorCode != -400 && errorCode != 3 && errorCode != 4 && errorCode != 6
                                                && errorCode != 13 && errorCode != 38 && errorCode != 46
                                                && errorCode != 16 && errorCode != 17 && errorCode != 40
                                                && errorCode != 42 && errorCode != 48 && errorCode != 53) {
                                            // Title rule: 1010, or any code other than 8 that has
                                            // a message, gets Sorry, and everything else gets
                                            // Oops. For example, code 8 with a message still shows
                                            // Oops.
                                            if (errorCode == 1010) {
                                                errorTitle.setText(R.string.Sorry);
                                            } else if (errorCode != 8 && message != null) {
                                                errorTitle.setText(R.string.Sorry);
                                            } else {
                                                errorTitle.setText(R.string.Oops);
                                            }
                                            if (playerActivity != null) {
                                                errorButton.setVisibility(View.VISIBLE);
                                                errorButtonText.setText(R.string.Retry);
                                                errorButtonImage.setImageResource(R.drawable.ic_player_button_retry);
                                                errorButtonImage.setVisibility(View.VISIBLE);
                                                // The tint is applied after the retry icon is set,
                                                // so it acts on the drawable the view now holds.
                                                ColorUtils.tintWithColorRes(playerActivity, errorButtonImage.getDrawable(), R.color.black);
                                                errorButton.setOnClickListener(v -> onRetryClick(v));
                                                break handled;
                                            }
                                            errorButton.setVisibility(View.GONE);
                                            break handled;
                                        }
                                        errorTitle.setText(R.string.Sorry);
                                        errorButton.setVisibility(View.GONE);
                                        break handled;
                                    }
                                    if (text != null) {
                                        ToastHelper.getInstance().show(text, 1);
                                    }
                                    break handled;
                                }
                            }
                            // Errors that offer packages to subscribe to
                            TypedId errorData;
                            // Without "extra_error_data", this block draws nothing further for
                            // these codes; without a layout neither: attach draws the stored state.
                            if (extras != null) {
                                // The extra is cast to TypedId, so any other Serializable stored
                                // under this key throws ClassCastException.
                                errorData = (TypedId) extras.getSerializable("extra_error_data");
                            } else {
                                errorData = null;
                            }
                            if (errorData != null && errorLayout != null) {
                                String title;
                                String subtitle;
                                List<tv.perception.android.model.Package> packages;
                                // Code 5 offers OTT packages; 71 and 11 offer the unsubscribed
                                // packages of the channel named by errorData's id; 10 and 62 offer
                                // timeshift packages.
                                if (errorCode == 5) {
                                    title = getResources().getString(R.string.OttPackages);
                                    subtitle = !TextUtils.isEmpty(message) ? message
                                            : getResources().getString(R.string.OttNotSubscribedLiveTv);
                                    packages = SessionConfig.getPackagesFiltered(ProductType.OTT, true, false);
                                    showPackages(extras, message, errorCode, packages, title, subtitle);
                                } else if (errorCode != 10 && errorCode != 62) {
                                    Channel channel = ChannelRegistry2.getChannel(errorData.getId());
                                    title = channel.getName(true);
                                    subtitle = getResources().getString(R.string.SubscriptionRequiredForChannel);
                                    packages = channel.getNotSubscribedPackages(true, null);
                                    showPackages(extras, message, errorCode, packages, title, subtitle);
                                } else {
                                    // This gives the hours between now and the playback position,
                                    // rounded up, with 3.6E06 ms per hour; a position 90 minutes
                                    // behind gives ceil(1.5) = 2.
                                    int hoursBack = (int) Math.ceil(
                                            (System.currentTimeMillis() - PlayerController.getInstance().getCurrentPosition()) / 3.6E06);
                                    int timeshiftHours = SessionConfig.getPltvHours2(true);
                                    if (errorCode == 10) {
                                        title = getResources().getString(R.string.NotSubscribedToTimeshiftTitle);
                                        subtitle = getResources().getString(R.string.NotSubscribedToTimeshiftError);
                                    } else if (errorCode == 62) {
                                        title = getResources().getString(R.string.TimeShiftingPackages);
                                        subtitle = getResources().getString(R.string.SubscriptionOnlySupports)
                                                .replace("${time}", TextHelper.formatHours(timeshiftHours));
                                    } else {
                                        title = "";
                                        subtitle = "";
                                    }
                                    // Passes the larger of the configured timeshift hours and the
                                    // hours back, so 2 configured hours and a position 3 hours
                                    // back request 3.
                                    packages = SessionConfig.getPackagesFiltered(ProductType.PLTV, true,
                                            Math.max(timeshiftHours, hoursBack), false);
                                    // When no package covers that span, the basic view shows the
                                    // timeshift-exceeded text instead of an offer.
                                    if (packages.size() == 0) {
                                        errorDescription.setText(getResources().getString(R.string.TimeshiftTimespanExceeded));
                                    } else {
                                        showPackages(extras, message, errorCode, packages, title, subtitle);
                                    }
                                }
                            }
                        } else if (errorLayout != null) {
                            errorTitle.setVisibility(View.GONE);
                            PlayerController controller = PlayerController.getInstance();
                            // The protected text names a channel in linear mode, a recording for
                            // PVR and generic content otherwise. It is followed by a password
                            // prompt that names the current profile when it has a name.
                            String protectedText = controller.isLinearMode() ? getResources().getString(R.string.ProtectedChannel)
                                    : controller.getContentType2() == StreamType.PVR
                                    ? getResources().getString(R.string.ProtectedRecording)
                                    : getResources().getString(R.string.ProtectedContent);
                            String prompt = UserSession.getCurrentProfile() != null
                                    && UserSession.getCurrentProfile().getName() != null
                                    ? App.getAppContext().getString(R.string.EnterPasswordForProfileName)
                                    .replace("${name}", UserSession.getCurrentProfile().getName())
                                    : getResources().getString(R.string.PleaseEnterPassword);
                            errorDescription.setText(String.format("%s %s", protectedText, prompt));
                            if (playerActivity != null) {
                                // The content is the EPG entry at the current position for linear
                                // playback, or the controller's content otherwise; it is captured
                                // now, not when the button is clicked.
                                ContentItem content = controller.isLinearMode()
                                        ? EpgCache.getEpgAt(controller.getCurrentContentId(), controller.getCurrentPosition())
                                        : (ContentItem) controller.getContentOrNull();
                                errorButtonText.setText(R.string.EnterPassword);
                                errorButtonImage.setImageDrawable(null);
                                errorButtonImage.setVisibility(View.GONE);
                                errorButton.setVisibility(View.VISIBLE);
                                errorButton.setOnClickListener(v -> onEnterPasswordClick(content, v));
                            } else {
                                errorButton.setVisibility(View.GONE);
                            }
                        }
                    } else if (errorLayout != null) {
                        // With a layout, disabled playback shows a settings button; without one,
                        // the same text becomes a toast.
                        errorTitle.setVisibility(View.VISIBLE);
                        errorTitle.setText(R.string.Sorry);
                        errorDescription.setText(R.string.UserDisabledPlayback);
                        errorButton.setVisibility(View.VISIBLE);
                        errorButtonText.setText(R.string.ChangeInSettings);
                        errorButtonImage.setVisibility(View.GONE);
                        errorButton.setOnClickListener(v -> onPlaybackSettingsClick(v));
                    } else {
                        ToastHelper.getInstance().showResource(R.string.UserDisabledPlayback, 1);
                    }
                } else if (errorLayout != null) {
                    // Casting stopped has no fallback without a layout, so nothing is shown then.
                    errorTitle.setVisibility(View.VISIBLE);
                    errorTitle.setText(getResources().getString(R.string.CastingStopped));
                    errorDescription.setText(R.string.CastingStoppedByRemoteDevice);
                    errorButtonText.setText(R.string.ResumeCasting);
                    errorButtonImage.setVisibility(View.GONE);
                    errorButton.setVisibility(View.VISIBLE);
                    errorButton.setOnClickListener(v -> onResumeCastingClick(v));
                }
            }
            // In the minimized player or outside an activity, this check overrides every button
            // choice above after an ERROR draw.
            if ((isPlayerMinimized() || playerActivity == null) && errorButton != null) {
                errorButton.setVisibility(View.GONE);
            }
        }
        // Autofit runs for every state, including the null state that refresh passes after hide.
        if (titleFitter != null) {
            titleFitter.autofit();
        }
        if (descriptionFitter != null) {
            descriptionFitter.autofit();
        }
        // Runs last so the image visibility reflects the state just stored.
        updateErrorImageVisibility();
    }

    @Override
    public void onMessage(int severity, String title, Bundle message) {
        PlayerActivity activity = playerActivity;
        if (activity != null) {
            activity.onPlayerMessage(severity, title, message);
        }
    }

    @Override
    public void onLoadingStarted() {
        PlayerActivity activity = playerActivity;
        if (activity != null) {
            activity.onLoading(true);
        }
    }

    public int getErrorCode() {
        return errorCode;
    }

    public State getState() {
        return state;
    }

    public boolean isErrorButtonVisible() {
        View button = errorButton;
        // Returns false when attached without a layout.
        return button != null && button.getVisibility() == View.VISIBLE;
    }

    public void hide() {
        View layout = errorLayout;
        if (layout != null) {
            layout.setVisibility(View.GONE);
        }
        // Clearing the stored fields makes a later attach hide the views rather than redraw an old
        // error.
        state = null;
        errorCode = 0;
        errorMessage = null;
        errorExtras = null;
    }

    public void hidePackageSelection() {
        // Only the package view is hidden and the stored state stays, so refresh can show the
        // offer again.
        View packages = packageSelectionView;
        if (packages != null) {
            packages.setVisibility(View.GONE);
        }
    }

    public boolean isHidden() {
        View layout = errorLayout;
        // A missing layout counts as hidden.
        return layout == null || layout.getVisibility() != View.VISIBLE;
    }

    public void onConfigurationChanged(Configuration configuration) {
        // Only the error image is rechecked; the other views keep their content.
        updateErrorImageVisibility();
    }

    /**
     * Rebinds to a new view group and activity. Returns true when a stored state was redrawn and
     * false after hiding.
     */
    public boolean attach(ViewGroup group, PlayerActivity activity) {
        // A request started by an earlier listener still reports to this same object, because
        // every listener is given this.
        errorListener = new PackageRefreshErrorListener(this);
        playerActivity = activity;
        if (group != null) {
            errorLayout = group.findViewById(R.id.errorLayout);
            errorImage = group.findViewById(R.id.errorImage);
            errorBasicView = group.findViewById(R.id.errorBasicView);
            packageSelectionView = group.findViewById(R.id.packageSelectionView);
            errorTitle = group.findViewById(R.id.errorTitle);
            errorDescription = group.findViewById(R.id.errorDescription);
            errorButton = group.findViewById(R.id.errorButton);
            errorButtonText = group.findViewById(R.id.errorButtonText);
            errorButtonImage = group.findViewById(R.id.errorButtonImage);
            // packageSelectionView is used without a check, so the group must hold every one of
            // these ids.
            packageSelectionView.setFragmentActivity(activity);
            if (activity != null) {
                errorLayout.setInterceptTouches(false);
            }
            // LinkMovementMethod makes the links in the help HTML from showServiceLink clickable.
            errorDescription.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            // errorImage, errorBasicView and packageSelectionView keep their old references; code
            // elsewhere tests errorLayout before touching them.
            errorLayout = null;
            errorTitle = null;
            errorDescription = null;
            errorButton = null;
            errorButtonImage = null;
            errorButtonText = null;
        }
        // Outside the player activity the texts shrink to fit the available space
        if (activity == null && group != null) {
            // The title is limited to one line and the description to two, and both shrink no
            // further than font_minimum.
            titleFitter = AutofitTextHelper.create(errorTitle);
            titleFitter.setMaxLines(1);
            titleFitter.setMinTextSize(TypedValue.COMPLEX_UNIT_PX, App.getAppContext().getResources().getDimension(R.dimen.font_minimum));
            titleFitter.setPrecision(2.0F);
            titleFitter.setEnabled(true);
            descriptionFitter = AutofitTextHelper.create(errorDescription);
            descriptionFitter.setMaxLines(2);
            descriptionFitter.setMinTextSize(TypedValue.COMPLEX_UNIT_PX, App.getAppContext().getResources().getDimension(R.dimen.font_minimum));
            descriptionFitter.setPrecision(2.0F);
            descriptionFitter.setEnabled(true);
        } else {
            titleFitter = null;
            descriptionFitter = null;
        }
        // Redraws a state stored before this attach, such as an error shown while the views were
        // detached.
        State current = state;
        if (current != null) {
            show(current, errorCode, errorMessage, errorExtras);
            return true;
        }
        hide();
        return false;
    }

    public enum State {
        COMPLETED,
        BLACKOUT,
        ERROR
    }
}
