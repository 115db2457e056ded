/*
 * Shows the player's end-of-playback, blackout and error screens inside a bound view tree, or
 * falls back to toasts and dialogs when there is no view tree. A caller runs setup first to bind
 * views and pick the sizing mode, then calls show with a state, code, message and bundle, and hide
 * to clear it. The last shown state, code, message and bundle are kept in fields so a later setup
 * on the same instance can replay them. Button clicks go to PlaybackManager, the PlayerActivity or
 * dialogs, and package-related errors may loop back through the error listener as a new
 * ErrorEvent.
 */
package tv.perception.android.player.error;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Patterns;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.List;

import tv.perception.android.App;
import app.session.ChannelRegistry2;
import app.session.SessionConfig;
import app.session.UserSession;
import app.session.EpgCache;
import app.dialog.MessageDialogFragment;
import tv.perception.android.enums.ContentType;
import app.model3.ProductType;
import app.util2.DateTimeText;
import app.util2.DisplayUtils;
import app.util2.ShareHelper;
import app.util2.TextHelper;
import app.util2.ToastHelper;
import app.util2.DeviceUtils;
import app.util2.UiHelper;
import tv.perception.android.model.Channel;
import tv.perception.android.model.PvrRecording;
import tv.perception.android.model.vod.VodContent;
import tv.perception.android.net.ApiClient;
import tv.perception.android.packages.PackageSelectionPlayer;
import tv.perception.android.player.PlaybackHost;
import tv.perception.android.player.PlaybackManager;
import tv.perception.android.player.PlayerActivity;
import app.cast.player.ChromecastPlayer;
import app.model2.TypedId;
import tv.perception.android.player.events.ErrorEvent;
import tv.perception.android.restrictions.Restrictable;
import app.profiles2.ProfileLockDialog;
import tv.perception.android.views.DrawableRatingBar;
import tv.perception.android.views.FormattedTextView;
import tv.perception.android.widgets.ErrorLayout;
import app.ui.autofit.AutofitTextHelper;
import tv.perception.clients.mobile.android.R;

public class ErrorViewHandler implements ErrorController.Callback {

	/**
	 * The three screens show can draw; a null state in the field means nothing is shown.
	 */
	public enum ErrorState {
		COMPLETED,
		BLACKOUT,
		ERROR
	}

	@BindView(R.id.delete)
    View controlEndDeleteRecording;
	@BindView(R.id.text_next_show)
    View controlEndPlayNextShow;
	@BindView(R.id.rating)
    DrawableRatingBar controlEndRateVod;
	@BindView(R.id.text_rate)
    TextView controlEndRateVodText;
	@BindView(R.id.remove)
    View controlEndRemoveFromFavorites;
	@BindView(R.id.replay)
    View controlEndReplay;
	@BindView(R.id.share)
    View controlEndShare;
	@BindView(R.id.errorAdditionalButtonImage)
    ImageView errorAdditionalButtonImage;
	@BindView(R.id.errorAdditionalButton)
    View errorAdditionalButtonLayout;
	@BindView(R.id.errorAdditionalButtonText)
    TextView errorAdditionalButtonText;
	@BindView(R.id.errorBasicView)
    LinearLayout errorBasicView;
	@BindView(R.id.errorButtonImage)
    ImageView errorButtonImage;
	@BindView(R.id.errorButton)
    View errorButtonLayout;
	@BindView(R.id.errorButtonText)
    TextView errorButtonText;
	@BindView(R.id.errorDescription)
    FormattedTextView errorDescription;
	@BindView(R.id.errorLayout)
    ErrorLayout errorLayout;
	@BindView(R.id.errorTitle)
    TextView errorTitle;
	@BindView(R.id.layout_completed)
    View layoutCompleted;
	@BindView(R.id.player_playback_end_controls)
    LinearLayout layoutPlaybackEndedControls;
	@BindView(R.id.packageSelectionView)
    PackageSelectionPlayer packageSelectionView;
	@BindView(R.id.text_content_subtitle)
    TextView textEndContentSubtitle;
	@BindView(R.id.text_content_title)
    TextView textEndContentTitle;
	@BindView(R.id.toolbar_black)
    Toolbar toolbarBlack;
	/**
	 * Both sizers exist only when views are bound without an activity, and they shrink title and
	 * description text to fit; otherwise they are null and show skips autofitting.
	 */
	private AutofitTextHelper descriptionSizer;
	/**
	 * Code, message and bundle of the current state, kept so setup can call show again with the
	 * same arguments; hide resets them to zero and null.
	 */
	private int errorCode;
	private Bundle data;
	/**
	 * Created in setup and used by showPackages to report a package error once more when no
	 * packages were found.
	 */
	private ErrorController.Listener listener;
	private String message;
	private PlayerActivity playerActivity;
	private ErrorState state;
	private AutofitTextHelper titleSizer;

	/**
	 * Initializes the view holder.
	 * @param root The root view.
	 * @param activity The player activity, if any.
	 * @return Returns whether a saved state was shown.
	 */
	public boolean setup(ViewGroup root, final PlayerActivity activity) {
		//We need to set this before applying the state.
		listener = new DefaultErrorListener(this);
		playerActivity = activity;

		if (root != null) {
			ButterKnife.bind(this, root);

			packageSelectionView.setFragmentActivity(activity);

			// When an activity is present, touches reach the views beneath the error layout
			// instead of being consumed by it.
			if (activity != null) {
				errorLayout.setInterceptTouches(false);
			}

			// Makes links in the description clickable, such as the help link that
			// showErrorWithButton adds as HTML.
			errorDescription.setMovementMethod(LinkMovementMethod.getInstance());
		} else {
			// With no root, these views are left null, so show and showMessage take their
			// null-layout branches and report through toasts or dialogs instead.
			errorLayout = null;
			errorTitle = null;
			errorDescription = null;
			errorButtonLayout = null;
			errorButtonImage = null;
			errorButtonText = null;
		}

		// Autofit is used only with bound views and no activity: one line for the title, two for
		// the description, never smaller than the font_minimum dimension.
		if (activity == null && root != null) {
			titleSizer = AutofitTextHelper.create(errorTitle);
			titleSizer.setMaxLines(1);
			titleSizer.setMinTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, App.getAppContext().getResources().getDimension(R.dimen.font_minimum));
			titleSizer.setLineSpacingMultiplier(2.0f);
			titleSizer.setEnabled(true);

			descriptionSizer = AutofitTextHelper.create(errorDescription);
			descriptionSizer.setMaxLines(2);
			descriptionSizer.setMinTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, App.getAppContext().getResources().getDimension(R.dimen.font_minimum));
			descriptionSizer.setLineSpacingMultiplier(2.0f);
			descriptionSizer.setEnabled(true);
		} else {
			titleSizer = null;
			descriptionSizer = null;
		}

		// A state kept from an earlier show is redrawn into the newly bound views, and the method
		// returns true; with no kept state the layout is hidden and it returns false.
		if (state == null) {
			hide();
			return false;
		}

		show(state, errorCode, message, data);
		return true;
	}

	public boolean isErrorHidden() {
		// Counts as hidden when there are no bound views at all.
		return errorLayout == null || errorLayout.getVisibility() != View.VISIBLE;
	}

	public boolean isRetryVisible() {
		return errorButtonLayout != null && errorButtonLayout.getVisibility() == View.VISIBLE;
	}

	/**
	 * Hides the error dialog, if it is visible.
	 */
	public void hide() {
		// Clearing the fields as well as the view makes getState return null and a later setup
		// skip the replay.
		if (errorLayout != null) {
			errorLayout.setVisibility(View.GONE);
		}

		state = null;
		errorCode = 0;
		message = null;
		data = null;
	}

	/**
	 * Both methods look up a child of the error layout and do nothing if the id is not found;
	 * hideView uses INVISIBLE, so the child keeps its space in the layout.
	 */
	public void showView(int viewId) {
		View view = errorLayout.findViewById(viewId);
		if (view != null) {
			view.setVisibility(View.VISIBLE);
		}
	}

	public void hideView(int viewId) {
		View view = errorLayout.findViewById(viewId);
		if (view != null) {
			view.setVisibility(View.INVISIBLE);
		}
	}

	public void onConfigurationChanged(Configuration configuration) {
		// In landscape the end controls are placed in a row and the rating label is dropped on
		// phones; portrait stacks them and always shows the label.
		if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			layoutPlaybackEndedControls.setOrientation(LinearLayout.HORIZONTAL);
			controlEndRateVodText.setVisibility(DeviceUtils.isPhone() ? View.GONE : View.VISIBLE);
		} else {
			layoutPlaybackEndedControls.setOrientation(LinearLayout.VERTICAL);
			controlEndRateVodText.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Shows the appropriate error state.
	 * @param state The error state to show.
	 * @param code The error code.
	 * @param message Message to show instead of the default.
	 * @param data The error data passed to this error.
	 */
	public void show(ErrorState state, int code, String message, Bundle data) {
		// Stored first, so a setup after a configuration change can replay exactly this call.
		this.state = state;
		this.errorCode = code;
		this.message = message;
		this.data = data;

		if (errorLayout != null) {
			// Clears any earlier end screen before another state is drawn over it.
			layoutCompleted.setVisibility(View.GONE);
		}

		if (state == ErrorState.COMPLETED) {
			if (errorLayout != null) {
				errorLayout.setVisibility(View.VISIBLE);
				// With an activity, the full end screen with replay and content actions is shown;
				// without one, only a short "Ended" text is shown.
				if (playerActivity != null) {
					layoutCompleted.setVisibility(View.VISIBLE);
					toolbarBlack.setNavigationIcon(R.drawable.ic_clear_white_24dp);
					// Listeners are set again on each show, so each one refers to the content that
					// is current at this moment.
					toolbarBlack.setNavigationOnClickListener(this::onNavigationClick);

					PlaybackManager player = PlaybackManager.getInstance();

					controlEndReplay.setOnClickListener(v -> onReplayClick(player, v));

					if (player.getContent() != null) {
						textEndContentTitle.setText(player.getContent().getName());
					}

					if (player.getContent() instanceof VodContent) {
						VodContent vodContent = (VodContent) player.getContent();
						// The rating label is hidden only for a phone in landscape, which matches
						// onConfigurationChanged.
						controlEndRateVodText.setVisibility(!DeviceUtils.isLandscape(playerActivity) || !DeviceUtils.isPhone() ? View.VISIBLE : View.GONE);
						controlEndRateVod.setVisibility(View.VISIBLE);
						// Each finished VOD starts with an empty rating bar.
						controlEndRateVod.setRating(0);

						controlEndRateVod.setOnTouchListener((v, event) -> onRatingTouch(v, event));

						controlEndRateVod.setOnRatingBarChangeListener((ratingBar, rating, fromUser) -> onRatingChanged(vodContent, ratingBar, rating, fromUser));

						controlEndShare.setVisibility(View.VISIBLE);
						controlEndShare.setOnClickListener(v -> onShareClick(player, v));

						// Shown only for favourites, so the first click removes the title from
						// favourites.
						if (vodContent.isFavorite()) {
							controlEndRemoveFromFavorites.setVisibility(View.VISIBLE);
							controlEndRemoveFromFavorites.setOnClickListener(v -> onFavoriteClick(vodContent, v));
						}

						controlEndPlayNextShow.setOnClickListener(this::onPlayNextClick);
					} else if (player.getContent() instanceof PvrRecording) {
						PvrRecording pvr = (PvrRecording) player.getContent();
						textEndContentSubtitle.setVisibility(View.VISIBLE);

						// Subtitle reads channel name, comma, date, then the AtTime string with
						// the start time put in for ${time}.
						String comma = App.getAppContext().getString(R.string.Comma) + " ";
						textEndContentSubtitle.setText(String.format("%s%s%s %s",
								pvr.getChannelName(true), comma,
								DateTimeText.formatDateOptionalTime(playerActivity, pvr.getStartTime(), true, false),
								playerActivity.getString(R.string.AtTime).replace("${time}", DateTimeText.formatTime(pvr.getStartTime()))));

						// Delete is offered only for recordings of the current profile.
						if (pvr.isFromCurrentProfile()) {
							controlEndDeleteRecording.setVisibility(View.VISIBLE);
							controlEndDeleteRecording.setOnClickListener(v -> onDeleteRecordingClick(pvr, v));
						}
					}
				} else {
					errorLayout.setVisibility(View.VISIBLE);
					errorBasicView.setVisibility(View.VISIBLE);
					packageSelectionView.setVisibility(View.GONE);
					errorTitle.setVisibility(View.GONE);
					errorDescription.setText(R.string.Ended);
					errorDescription.setVisibility(View.VISIBLE);
					errorButtonLayout.setVisibility(View.GONE);
				}
			}
		} else if (state == ErrorState.BLACKOUT) {
			if (errorLayout != null) {
				errorLayout.setVisibility(View.VISIBLE);
				errorBasicView.setVisibility(View.VISIBLE);
				packageSelectionView.setVisibility(View.GONE);
				// The message is shown as the title, with no description and no button.
				errorTitle.setText(message);
				errorTitle.setVisibility(View.VISIBLE);
				errorDescription.setVisibility(View.GONE);
				errorButtonLayout.setVisibility(View.GONE);
			}
		} else if (state == ErrorState.ERROR) {
			if (errorLayout != null) {
				errorLayout.setVisibility(View.VISIBLE);
				errorBasicView.setVisibility(View.VISIBLE);
				packageSelectionView.setVisibility(View.GONE);
				errorDescription.setVisibility(View.VISIBLE);
			}

			// Dialog errors only show a message dialog, and only when there is an activity to host
			// it.
			if (DisplayUtils.isLegacyDevice(code)) {
				if (playerActivity != null) {
					MessageDialogFragment.showDialogWithTitle(playerActivity.getDialogFragmentManager(), code, null, message);
				}
			} else {
				// Starts as the caller's message; the branches below replace it for some codes.
				String errorMessage = message;
				// Offers to resume casting; onResumeCastingClick acts only when the current player
				// is a ChromecastPlayer.
				if (code == -406) {
					if (errorLayout != null) {
						errorTitle.setText(App.getAppContext().getString(R.string.CastingStopped));
						errorDescription.setText(R.string.CastingStoppedByRemoteDevice);
						errorButtonText.setText(R.string.ResumeCasting);
						errorButtonLayout.setVisibility(View.VISIBLE);
						errorButtonLayout.setOnClickListener(ErrorViewHandler::onResumeCastingClick);
					}
				} else {
					switch (code) {
						case 5:
						case 62:
						case 10:
						case 11:
							Resources res;
							// Activity resources are used when there is an activity; otherwise the
							// application context's resources are used.
							if (playerActivity == null) {
								res = App.getAppContext().getResources();
							} else {
								res = playerActivity.getResources();
							}

							TypedId errorData = null;
							if (data != null) {
								// The bundle must hold a TypedId under "error_data_tag"; if it is
								// missing, this branch changes nothing further in the layout.
								errorData = (TypedId) data.getSerializable("error_data_tag");
							}
							if (errorData != null) {
								// Code 5 shows OTT packages, codes 10 and 62 show time-shift
								// packages, and code 11 falls to the last branch and shows the
								// packages of the channel whose id is in the error data.
								boolean has10001 = code == 5;
								boolean has10003 = code == 10;
								boolean has10007 = code == 62;
								String errorPlaybackTitleShort = "";
								String errorPlaybackMessageShort = "";
								List<tv.perception.android.model.Package> retrievedPackages = null;
								if (has10001) {
									errorPlaybackTitleShort = res.getString(R.string.OttPackages);
									errorPlaybackMessageShort = !TextUtils.isEmpty(message)
											? message
											: res.getString(R.string.OttNotSubscribedLiveTv);
									retrievedPackages = SessionConfig.getPackagesFiltered(ProductType.OTT, true, false);
									showPackages(data, message, code, retrievedPackages,
										errorPlaybackTitleShort, errorPlaybackMessageShort);
								} else if (has10003 || has10007) {
									// Hours since the current playback time, rounded up: a gap of
									// 5,400,000 ms is 1.5 hours, which becomes 2.
									long duration = System.currentTimeMillis() - PlaybackManager.getInstance().getPlaybackTime();
									int hours = (int)java.lang.Math.ceil(duration / 3600000d);//3 600 000 ms in an hour
									int maxSub = SessionConfig.getPltvHours2(true);


									if (has10003) {
										errorPlaybackTitleShort = res.getString(R.string.NotSubscribedToTimeshiftTitle);
										errorPlaybackMessageShort = res.getString(R.string.NotSubscribedToTimeshiftError);
									} else if (has10007) {
										errorPlaybackTitleShort = res.getString(R.string.TimeShiftingPackages);
										errorPlaybackMessageShort = App.getAppContext().getString(R.string.SubscriptionOnlySupports).replace("${time}", TextHelper.formatHours(maxSub));
									}

									// Packages must cover the larger of the configured PLTV hours
									// and the gap in hours just worked out.
									retrievedPackages = SessionConfig.getPackagesFiltered(ProductType.PLTV, true, java.lang.Math.max(maxSub, hours), false);
									// No matching package means the time-shift span is too long;
									// this message is shown directly, without going through the
									// retry in showPackages.
									if (retrievedPackages.size() == 0) {
										if (errorDescription != null) {
											errorDescription.setText(res.getString(R.string.TimeshiftTimespanExceeded));
										} else {
											ToastHelper.getInstance().show(App.getAppContext(), res.getString(R.string.TimeshiftTimespanExceeded), Toast.LENGTH_LONG);
										}
									} else {
										showPackages(data, message, code, retrievedPackages,
												errorPlaybackTitleShort, errorPlaybackMessageShort);
									}
								} else {
									Channel channel = ChannelRegistry2.getChannel(errorData.getId());
									errorPlaybackTitleShort = channel.getName(true);
									errorPlaybackMessageShort = res.getString(R.string.SubscriptionRequiredForChannel);
									retrievedPackages = channel.getNotSubscribedPackages(true, null);
									showPackages(data, message, code, retrievedPackages,
											errorPlaybackTitleShort, errorPlaybackMessageShort);
								}
							}
							break;

						// Playback disabled by the user: only a description, with no title and no
						// button.
						case -402:
							if (errorLayout != null) {
								errorTitle.setVisibility(View.GONE);
								errorDescription.setText(R.string.UserDisabledPlayback);
								errorButtonLayout.setVisibility(View.GONE);
							} else {
								ToastHelper.getInstance().show(App.getAppContext(), R.string.UserDisabledPlayback, Toast.LENGTH_LONG);
							}
							break;

						// Protected content: the text says whether a channel, a recording or other
						// content is locked, then asks for the password, naming the current
						// profile when it has a name.
						case -300:
							if (errorLayout != null) {
								errorTitle.setVisibility(View.GONE);
								PlaybackManager player = PlaybackManager.getInstance();

								if (player.isLiveChannel()) {
									errorMessage = App.getAppContext().getString(R.string.ProtectedChannel);
								} else {
									if (player.getContentType() == ContentType.PVR) {
										errorMessage = App.getAppContext().getString(R.string.ProtectedRecording);
									} else {
										errorMessage = App.getAppContext().getString(R.string.ProtectedContent);
									}
								}

								String secondString;
								if (UserSession.getCurrentProfile() != null && UserSession.getCurrentProfile().getName() != null) {
									secondString = App.getAppContext().getString(R.string.EnterPasswordForProfileName).replace("${name}", UserSession.getCurrentProfile().getName());
								} else {
									secondString = App.getAppContext().getString(R.string.PleaseEnterPassword);
								}
								errorDescription.setText(errorMessage + " " + secondString);

								if (playerActivity != null) {
									Restrictable restrictable;
									// For a live channel the locked item is the EPG entry at the
									// playback time; otherwise it is the content itself, and it is
									// passed on to the password dialog.
									if (player.isLiveChannel()) {
										restrictable = EpgCache.getEpgAt(player.getChannelId(), player.getPlaybackTime());
									} else {
										restrictable = player.getContent();
									}

									errorButtonText.setText(R.string.EnterPassword);
									errorButtonImage.setImageDrawable(null);
									errorButtonImage.setVisibility(View.GONE);
									errorButtonLayout.setVisibility(View.VISIBLE);
									errorButtonLayout.setOnClickListener(v -> onEnterPasswordClick(restrictable, v));
								} else {
									errorButtonLayout.setVisibility(View.GONE);
								}
							}
							break;

						default:
							// These four codes always replace the caller's message; the codes
							// checked below get a built-in text only when no message was given,
							// and any other code without a message shows Unknown.
							if (code == -403) {
								errorMessage = App.getAppContext().getString(R.string.DrmAuthorizationFailed);
							} else if (code == -404) {
								errorMessage = App.getAppContext().getString(R.string.PlaybackFailedErrorMessage);
							} else if (code == -400) {
								errorMessage = App.getAppContext().getString(R.string.DeviceRootedMessage);
							} else if (code == 46) {
								errorMessage = App.getAppContext().getString(R.string.TimeshiftTimespanExceeded);
							} else if (message == null) {
								if (code == 17) {
									errorMessage = App.getAppContext().getString(R.string.ContentNotAvailable);
								} else if (code == 13) {
									errorMessage = App.getAppContext().getString(R.string.PltvChannelNotEnabled);
								} else if (code == 3) {
									errorMessage = App.getAppContext().getString(R.string.StreamNotOttEnabledMessage);
								} else if (code == 16) {
									errorMessage = App.getAppContext().getString(R.string.ContentExpired);
								} else if (code == 1010) {
									errorMessage = App.getAppContext().getString(R.string.UpgradingServer);
								} else {
									errorMessage = App.getAppContext().getString(R.string.Unknown);
								}
							}

							if (errorLayout != null) {
								errorTitle.setVisibility(View.VISIBLE);
								errorDescription.setText(errorMessage);

								// Codes in this list get the title Sorry and no retry button;
								// every other code can get a retry button.
								if (code != -400
										&& code != 3
										&& code != 4
										&& code != 6
										&& code != 13
										&& code != 25
										&& code != 23
										&& code != 38
										&& code != 46
										&& code != 16
										&& code != 17
										&& code != 40
										&& code != 42
										&& code != 48
										&& code != 53) {
									// Code 1010 gets Sorry; code 8 or a missing message gets Oops;
									// any other code with a message gets Sorry.
									if (code == 1010) {
										errorTitle.setText(R.string.Sorry);
									} else if (code == 8 || message == null) {
										errorTitle.setText(R.string.Oops);
									} else {
										errorTitle.setText(R.string.Sorry);
									}

									if (playerActivity != null) {
										errorButtonLayout.setVisibility(View.VISIBLE);
										errorButtonText.setText(R.string.Retry);
										errorButtonImage.setImageResource(R.drawable.ic_player_button_retry);
										errorButtonImage.setVisibility(View.VISIBLE);
										// The retry icon is tinted black.
										UiHelper.tintDrawable(errorButtonImage.getDrawable(), androidx.core.content.ContextCompat.getColor(playerActivity, android.R.color.black));
										errorButtonLayout.setOnClickListener(ErrorViewHandler::onRetryClick);
									} else {
										errorButtonLayout.setVisibility(View.GONE);
									}
								} else {
									errorTitle.setText(R.string.Sorry);
									errorButtonLayout.setVisibility(View.GONE);
								}
							} else {
								// With no layout the text goes to a toast instead.
								if (errorMessage != null) {
									ToastHelper.getInstance().show(App.getAppContext(), errorMessage, Toast.LENGTH_LONG);
								}
							}
							break;
					}
				}
			}

			// Runs after every code branch so that no action button stays visible without an
			// activity to handle it, including the resume-casting button set above.
			if (playerActivity == null && errorButtonLayout != null) {
				errorButtonLayout.setVisibility(View.GONE);
			}
		}

		// Autofitting runs last so it measures the final text.
		if (titleSizer != null) {
			titleSizer.autofit();
		}

		if (descriptionSizer != null) {
			descriptionSizer.autofit();
		}
	}

	private void onNavigationClick(View v) {
		playerActivity.onBackPressed();
	}

	private void onReplayClick(PlaybackManager player, View v) {
		// The activity is prepared for replay before playback restarts.
		playerActivity.prepareReplay();
		player.restartPlayback();
	}

	private boolean onRatingTouch(View v, MotionEvent event) {
		// Updates the label while the user drags; returning false lets the RatingBar still handle
		// the touch itself.
		if (v.isPressed() && event.getAction() == MotionEvent.ACTION_MOVE) {
			controlEndRateVodText.setText(TextHelper.formatRating(controlEndRateVod.getRating()));
		}
		return false;
	}

	private void onRatingChanged(VodContent vod, RatingBar ratingBar, float rating, boolean fromUser) {
		controlEndRateVodText.setText(TextHelper.formatRating(rating));
		// Ratings of at least 1 are sent on a new thread, off the UI thread; a lower value is
		// pushed up to 1 instead of being sent.
		if (rating >= 1) {
			new Thread(() -> submitRating(vod, rating)).start();
		} else {
			controlEndRateVod.setRating(1);
		}
	}

	private static void submitRating(VodContent vodContent, float rating) {
		// The float rating is rounded to a whole number, so 3.5 is sent as 4.
		ApiClient.setVodRating(vodContent.getId(), Math.round(rating));
	}

	private void onShareClick(PlaybackManager player, View v) {
		ShareHelper.shareVodContent(playerActivity, (VodContent) player.getContent());
	}

	private static void onFavoriteClick(VodContent vod, View v) {
		// Toggles the favourite flag, logs an analytics event for add or remove, then hides the
		// button.
		boolean wasFavorite = vod.isFavorite();
		vod.setFavoriteAndNotify(!wasFavorite);
		App.sendEventWithLong(wasFavorite ? R.string.GaVodFavoriteRemove : R.string.GaVodFavoriteAdd, 0L);
		v.setVisibility(View.GONE);
	}

	private void onPlayNextClick(View v) {
		playerActivity.playNext(true, false);
	}

	private void onDeleteRecordingClick(PvrRecording pvr, View v) {
		// Asks for confirmation in a dialog that carries the recording as its payload.
		MessageDialogFragment.showDialogWithPayload(playerActivity.getDialogFragmentManager(), 312, null, null, pvr);
	}

	private void onEnterPasswordClick(Restrictable restrictable, View v) {
		// Opens the profile lock dialog for the current profile, with the locked item as extra
		// data.
		ProfileLockDialog.showWithExtra(playerActivity.getDialogFragmentManager(), null, 311, UserSession.getProfileGuid(), (java.io.Serializable) restrictable);
	}

	private static void onResumeCastingClick(View v) {
		PlaybackManager player = PlaybackManager.getInstance();
		// Only acts when the current player is a ChromecastPlayer. instanceof is false for null.
		if (player.getPlayer() != null && player.getPlayer() instanceof ChromecastPlayer) {
			((ChromecastPlayer) player.getPlayer()).playOnCast(false);
		}
	}

	private static void onRetryClick(View v) {
		PlaybackManager.getInstance().restartPlayback();
	}

	/**
	 * Used by showPackages once a retry has already been made; without a layout the message
	 * becomes a toast.
	 */
	private void showMessage(String message) {
		if (errorLayout != null) {
			errorBasicView.setVisibility(View.VISIBLE);
			packageSelectionView.setVisibility(View.GONE);
			errorTitle.setVisibility(View.GONE);

			if (playerActivity != null) {
				showErrorWithButton(playerActivity, message, errorButtonLayout, errorDescription, errorButtonText, errorButtonImage);
			} else {
				errorDescription.setText(message);
			}
		} else {
			ToastHelper.getInstance().show(App.getAppContext(), message, Toast.LENGTH_LONG);
		}
	}

	private void showErrorWithButton(Activity activity, String message, View buttonView, TextView descriptionView, TextView textView, ImageView buttonImageView) {
		// A null message becomes empty text, and the help link HTML is added after it.
		descriptionView.setText(Html.fromHtml((message != null? message : "") + TextHelper.getHelpLinkHtml(false)));

		String url = activity.getString(R.string.SubscribeUrl);
		// The subscribe button appears only when the SubscribeUrl string is a valid web URL;
		// otherwise the button is left as it was.
		if (Patterns.WEB_URL.matcher(url).matches()) {
			textView.setText(activity.getString(R.string.ServicePages));

			buttonImageView.setImageDrawable(null);
			buttonImageView.setVisibility(View.GONE);

			buttonView.setVisibility(View.VISIBLE);
			buttonView.setOnClickListener(v -> onSubscribeClick(activity, v));
		}
	}

	private static void onSubscribeClick(Activity activity, View v) {
		DeviceUtils.openUrl(activity, activity.getString(R.string.SubscribeUrl), false);
	}

	/**
	 * Does nothing without a bundle. The "has_retried" flag is kept in the same bundle that goes
	 * out in the ErrorEvent, so if that bundle comes back through show, the plain message is shown
	 * instead of a second retry.
	 */
	private void showPackages(Bundle errorData, String errorMessage, int errorCode, List<tv.perception.android.model.Package> retrievedPackages, String errorPlaybackTitle, String errorPlaybackMessage) {
		if (errorData != null) {
			if (errorData.getBoolean("has_retried")) {
				showMessage(errorMessage);
			} else {
				// When no packages were found, the error is reported once more through the
				// listener, with the flag set.
				if (retrievedPackages == null || retrievedPackages.isEmpty()) {
					errorData.putBoolean("has_retried", true);
					ErrorEvent event = new ErrorEvent(errorCode, errorMessage, errorData);
					listener.onErrorEvent(event);
				} else {
					// Swaps the basic error view for the package list, with its title, subtitle
					// and error id.
					errorBasicView.setVisibility(View.GONE);
					packageSelectionView.setVisibility(View.VISIBLE);

					packageSelectionView.setTitle(errorPlaybackTitle);
					packageSelectionView.setSubtitle(errorPlaybackMessage);
					packageSelectionView.setErrorId(errorCode);
					packageSelectionView.setPackages(retrievedPackages);
				}
			}
		}
	}

	/**
	 * Gets error code.
	 *
	 * @return Returns the error code, or zero.
	 */
	public int getErrorCode() {
		// The code from the last show, or zero after hide.
		return errorCode;
	}

	public ErrorState getState() {
		return state;
	}

	@Override
	public void resumePlayback() {
		// Both callbacks forward to the activity only when it is a PlaybackHost; a null activity
		// fails the instanceof check, so they do nothing.
		if (playerActivity instanceof PlaybackHost) {
			playerActivity.resumePlayback(true);
		}
	}

	@Override
	public void retryPlayback(int code, String message, Bundle data) {
		if (playerActivity instanceof PlaybackHost) {
			playerActivity.retryPlayback(code, message, data);
		}
	}
}
