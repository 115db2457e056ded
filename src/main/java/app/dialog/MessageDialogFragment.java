/*
 * Builds and shows alert dialogs chosen by an integer type, where each type sets its own title,
 * message, buttons and click handlers inside onCreateDialog. Every public static show method ends
 * in commitDialog. It packs the type, texts, retry action, payload, extra bundle and saved input
 * into the arguments Bundle, removes any fragment under the same tag and shows a fresh instance.
 * onCreateDialog reads those arguments back into fields that onStart and the button handlers use
 * later. onStart rebinds buttons for the input-driven types so that their clicks can keep the
 * dialog open. Results go back through a DialogCallback, the target fragment and request code,
 * notifyHost, or by starting activities and finishing the host.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.util.Linkify;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

import app.async.AsyncTask;
import hi.DetailItem;
import app.home.BaseActivity;
import app.home.BaseFragment;
import app.home.CommandListener;
import app.navigation2.RecordingDetailFragment;
import app.packages.PackageRepository;
import app.promotions.PromotionDetailsFragment;
import app.session.PlayerSettings;
import app.session.Session;
import app.session.SessionConfig;
import app.session.UserSession;
import app.util2.DeviceUtils;
import app.util2.FileLogger;
import app.util2.PermissionHelper;
import app.util2.TextHelper;
import app.util2.ToastHelper;
import app.util2.UiHelper;
import app.vod.VodView;
import app.vod.category.VodCategoryListener;

import tv.perception.android.App;
import tv.perception.android.epg.EpgItemView;
import tv.perception.android.model.Channel;
import tv.perception.android.model.Epg;
import tv.perception.android.model.Package;
import tv.perception.android.model.PvrRecording;
import tv.perception.android.model.StartupMessage;
import tv.perception.android.model.vod.VodCategory;
import tv.perception.android.model.vod.VodContent;
import tv.perception.android.model.vod.VodPricingOption;
import tv.perception.android.net.ApiClient;
import tv.perception.android.net.ApiException;
import tv.perception.android.net.ApiResponse;
import tv.perception.android.net.PurchaseConfirmationType;
import tv.perception.android.packages.confirm.PackageConfirm;
import tv.perception.android.packages.details.PackageDetails;
import tv.perception.android.player.PlayerActivity;
import tv.perception.android.player.PlayerController;
import tv.perception.android.restrictions.RestrictedService;
import tv.perception.android.views.FormattedTextView;
import tv.perception.android.vod.content.details.mvp.details.VodDetails;
import tv.perception.clients.mobile.android.Harrow;
import tv.perception.clients.mobile.android.R;

/**
 * Generic dialog fragment supporting various settings and callback types.
 */
public class MessageDialogFragment extends ScrollDividerFragment {

	/**
	 * Static, so every instance in the process shares it, and a type held here makes commitDialog
	 * drop further requests of that type. Only onCreateDialog adds to it, and only for -36 and
	 * -26. onDetach and onDismiss remove the instance's type again.
	 */
	private final static Set<Integer> shownDialogTypes = new HashSet<>();

	/**
	 * Read from the arguments in onCreateDialog. It selects the switch case there, the button
	 * binding in onStart and the entry released from shownDialogTypes.
	 */
	private int type;
	private String title = null, message = null;
	/**
	 * Action code that the retry and PIN handlers pass on to notifyHost. It is 0 when the show
	 * method used takes none.
	 */
	private int retryAction;
	/**
	 * Object the dialog acts on, such as the item behind a password prompt or a StartupMessage.
	 * Its class decides branches in onCreateDialog and in the confirm handlers.
	 */
	private Serializable payload;
	private Bundle extras;
	/**
	 * callback and listener live only in fields, not in the arguments. An instance rebuilt by the
	 * framework from its arguments therefore has both null, and onConfigurationChanged hands them
	 * to the new instance explicitly.
	 */
	private DialogCallback callback;
	private CommandListener listener;
	/**
	 * Text typed into inputField. It is kept across the dismiss-and-reshow in
	 * onConfigurationChanged and written back by restoreInput.
	 */
	private String inputData;
	private boolean linkifyMessage;
	/**
	 * Label of the checked radio button in the server dialog. The value "other" means
	 * onServerSaved uses the URL typed into inputField instead.
	 */
	private String selectedOption;
	/**
	 * Only the password, PIN/pricing and server cases of onCreateDialog set it. It stays null for
	 * every other type, which restoreInput and saveInput check for.
	 */
	private EditText inputField;

	/**
	 * Callback for the accept, decline and cancel actions of the dialog.
	 */
	public interface DialogCallback {
		public void onAccept();
		public void onDecline();
		public void onCancel();
	}

	private void setListener(CommandListener listener) {
		this.listener = listener;
	}

	/**
	 * Whether onStart turns web addresses, e-mail addresses and phone numbers in the shown message
	 * into links that open on tap.
	 */
	private void setLinkifyMessage(boolean linkify) {
		this.linkifyMessage = linkify;
	}

	/**
	 * Passes no message, no target fragment and no callback, so the default texts of that type
	 * apply.
	 */
	public static void showDialogOfType(final FragmentManager fm, int type) {
		showDialogWithMessageForFragment(fm, null, type, null);
	}

	/**
	 * Shows a dialog of a specified type with a custom message text. If the specified message text
	 * is null, the default error message text is used.
	 * @param fm the fragment manager through which to create and show the dialog
	 * @param type the type of error message
	 * @param message the message text to show
	 */
	public static void showDialogWithMessage(final FragmentManager fm, int type, String message) {
		showDialog(fm, null, type, null, null, message, null, null, 0, 0);
	}

	/**
	 * Like showDialogWithMessage, but stores retryAction so the retry buttons can pass it to
	 * notifyHost.
	 */
	public static void showDialogWithRetry(final FragmentManager fm, int type, String message, int retryAction) {
		showDialog(fm, null, type, null, null, message, null, null, retryAction, 0);
	}

	public static void showDialogWithTitle(final FragmentManager fm, int type, String title, String message) {
		showDialog(fm, null, type, null, title, message, null, null, 0, 0);
	}

	public static void showDialogWithPayload(FragmentManager fm, int type, String title, String message, Serializable payload) {
		showDialog(fm, null, type, null, title, message, payload, null, 0, 0);
	}

	public static void showDialogWithCallback(FragmentManager fm, int type, String title, String message, DialogCallback callback) {
		showDialog(fm, null, type, callback, title, message, null, null, 0, 0);
	}

	/**
	 * The dialog type is the response's error type and the text is its error message.
	 * response.getError() must be non-null here, or the call throws a NullPointerException.
	 */
	public static void showApiErrorDialog(FragmentManager fm, int retryAction, ApiResponse response) {
		showDialog(fm, null, response.getErrorType(), null, null, response.getError().getMessage(), null, null, retryAction, 0);
	}

	public static void showApiErrorForFragment(FragmentManager fm, Fragment fragment, ApiResponse response) {
		showDialog(fm, fragment, response.getErrorType(), null, null, response.getError().getMessage(), null, null, 0, 0);
	}

	public static void showApiError(FragmentManager fm, ApiResponse response) {
		showDialog(fm, null, response.getErrorType(), null, null, response.getError().getMessage(), null, null, 0, 0);
	}

	/**
	 * With error details, their message is shown. Without them, the error code alone picks the
	 * default text for that type.
	 */
	public static void showApiException(ApiException e, FragmentManager fm) {
		if (e.getErrorDetails() != null) {
			showDialogWithMessageForFragment(fm, null, e.getErrorCode(), e.getErrorDetails().getMessage());
		} else {
			showDialogForFragment(fm, null, e.getErrorCode());
		}
	}

	public static void showDialogForFragment(FragmentManager fm, Fragment fragment, int type) {
		showDialogWithMessageForFragment(fm, fragment, type, null);
	}

	public static void showDialogWithMessageForFragment(FragmentManager fm, Fragment fragment, int type, String message) {
		showDialog(fm, fragment, type, null, null, message, null, null, 0, 0);
	}

	public static void showDialogWithRetryForFragment(FragmentManager fm, Fragment fragment, int type, String title, int retryAction) {
		showDialog(fm, fragment, type, null, title, null, null, null, retryAction, 0);
	}

	/**
	 * Convenience method for creating the dialog fragment and optionally set callback to the dialog fragment
	 */
	private static void showDialog(FragmentManager fm, Fragment fragment, int type, final DialogCallback callback, String title, String message, Serializable payload, Bundle bundle, int retryAction, int requestCode) {
		// Shared path for every show method that has neither a CommandListener nor saved input
		// text.
		commitDialog(fm, fragment, type, callback, null, title, message, payload, bundle, retryAction, requestCode, null);
	}

	/**
	 * The do-nothing callback makes handlers that test callback != null take the callback branch
	 * instead of their fallback. Example: for type -106, Leave then does nothing rather than
	 * finishing the activity.
	 */
	public static void showDialogWithEmptyCallback(FragmentManager fm, Fragment fragment, int type, String title, String message, Serializable payload) {
		showDialogWithCallback(fm, fragment, type, title, message, payload, new DialogCallback() {
			@Override
			public void onAccept() {
				// do nothing
			}
			@Override
			public void onDecline() {
				// do nothing
			}
			@Override
			public void onCancel() {
				// do nothing
			}
		});
	}

	public static void showDialogWithCallback(FragmentManager fm, Fragment fragment, int type, String title, String message, Serializable payload, DialogCallback callback) {
		showDialog(fm, fragment, type, callback, title, message, payload, null, 0, 0);
	}

	/**
	 * requestCode becomes the target request code that getTargetRequestCode returns.
	 * onPasswordConfirmed uses it, for example, when opening VodDetails.
	 */
	public static void showDialogWithRetryCallback(FragmentManager fm, Fragment fragment, int type, String title, String message, Serializable payload, int requestCode, DialogCallback callback) {
		showDialog(fm, fragment, type, callback, title, message, payload, null, 0, requestCode);
	}

	public static void showDialogWithBundle(final FragmentManager fm, Fragment fragment, int type, String title, String message, Serializable payload, Bundle bundle) {
		showDialogWithBundleCallback(fm, fragment, type, title, message, payload, bundle, null);
	}

	public static void showDialogWithBundleCallback(final FragmentManager fm, Fragment fragment, int type, String title, String message, Serializable payload, Bundle bundle, DialogCallback callback) {
		showDialog(fm, fragment, type, callback, title, message, payload, bundle, 0, 0);
	}

	/**
	 * The only entry point that sets a CommandListener; it is stored in the new fragment's
	 * listener field.
	 */
	public static void showDialogWithListener(FragmentManager fm, Fragment fragment, int type,
	                                      final CommandListener commandListener, String title,
	                                      String message, Serializable payload, Bundle bundle) {
			commitDialog(fm, fragment, type, null, commandListener, title, message, payload, bundle, 0, 0, null);
	}

	/**
	 * Returns early for blocked types or a null manager. Otherwise it derives the tag, queues
	 * removal of an earlier fragment under that tag, fills the arguments and shows the new
	 * instance.
	 */
	private static void commitDialog(FragmentManager fm, Fragment fragment, int type, final DialogCallback callback, CommandListener commandListener, String title, String message, Serializable payload, Bundle bundle, int retryAction, int requestCode, String inputData) {
		// don't show the dialog of same type twice; types 36 and 26 are never shown
		if (shownDialogTypes.contains(type) || type == 36 || type == 26) {
			return;
		}

		// Without a manager there is nothing to attach the dialog to, so the request is dropped.
		if (fm == null) {
			return;
		}

		// startup messages get their own tag per message id
		String tag = "dialog" + type;
		// Example: type -104 with a StartupMessage whose id is 7 gives "dialog-104StartupId7", so
		// two startup messages can coexist. Two type-0 requests both use "dialog0", and the later
		// one replaces the earlier.
		if (payload instanceof StartupMessage) {
			tag = tag + "StartupId" + ((StartupMessage) payload).getId();
		}

		// The removal is queued in the same transaction that show(ft, tag) commits below, so the
		// old and new dialog swap in one step. If the dialog is not shown, the removal is never
		// committed.
		FragmentTransaction ft = fm.beginTransaction();
		MessageDialogFragment dialogFragment = (MessageDialogFragment) fm.findFragmentByTag(tag);
		if (dialogFragment != null) {
			// ensure there are no existing dialog fragments with the same tag
			ft.remove(dialogFragment);
		}

		// A fresh instance every time. Callback and listener are set directly on it because
		// neither can go into the arguments Bundle.
		dialogFragment = new MessageDialogFragment();
		dialogFragment.setCallback(callback);
		dialogFragment.setListener(commandListener);
		Bundle args = new Bundle();
		args.putInt("type", type);
		args.putString("Title", title);
		args.putString("message", message);
		args.putInt("onRetryAction", retryAction);
		args.putString("extra_input_data", inputData);
		if (payload != null) {
			args.putSerializable("Serializable", payload);
		}
		if (bundle != null) {
			args.putBundle("extra_bundle", bundle);
		}

		// only show while the fragment manager's state can still change
		if (!fm.isStateSaved() && !fm.isDestroyed()) {
			// Committing a transaction after the manager has saved its state throws
			// IllegalStateException, so in that state the request is silently lost.
			if (!dialogFragment.isAdded()) {
				dialogFragment.setArguments(args);
				dialogFragment.setTargetFragment(fragment, requestCode);
				dialogFragment.show(ft, tag);
			}
			// Runs the show immediately, so the dialog is attached before this method returns and
			// a following call finds it by tag.
			fm.executePendingTransactions();
		}
	}

	/**
	 * Lets the anonymous AsyncTask in case 312 read the payload of the enclosing fragment.
	 */
	private static Serializable getPayload(MessageDialogFragment dialogFragment) {
		return dialogFragment.payload;
	}

	private void setCallback(DialogCallback callback) {
		this.callback = callback;
	}

	/**
	 * Clearing callback keeps handlers that run after detach from calling into a host that may be
	 * gone. Releasing the type allows it to be shown again.
	 */
	@Override
	public void onDetach() {
		super.onDetach();
		this.callback = null;
		shownDialogTypes.remove(type);
	}

	/**
	 * Notifies the callback, if still set, that the dialog was cancelled.
	 */
	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
		// For types 313 and 314, onStart replaces the dialog's cancel listener with
		// onPinDismissed. When those dialogs are cancelled, this method and callback.onCancel are
		// not reached.
		if (callback != null) {
			callback.onCancel();
		}
	}

	/**
	 * Instead of re-laying out the existing dialog, saves the typed text, dismisses, and commits a
	 * new instance. The new instance gets the same type, texts, payload, extras, target and
	 * request code, plus the saved input.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		saveInput();
		// Taken before dismiss so the replacement goes to the same manager that holds this dialog.
		FragmentManager fm = getParentFragmentManager();
		dismiss();
		commitDialog(fm, getTargetFragment(), type, callback, listener, title, message, payload, extras, retryAction, getTargetRequestCode(), inputData);
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		// Releases the type before the framework finishes dismissal, so a new request of the same
		// type is accepted right away.
		shownDialogTypes.remove(type);
		super.onDismiss(dialog);
	}

	@Override
	public void onStart() {
		// Buttons exist only once the dialog is shown, which is why the bindings below happen
		// here. A listener set directly on an AlertDialog button replaces its built-in click
		// handling, so the click no longer dismisses by itself and each handler decides.
		super.onStart();

		// The flag was set by onCreateDialog. Linkify turns web, e-mail and phone text in the
		// standard message view into spans, and the movement method makes those spans respond to
		// taps.
		if (linkifyMessage && getDialog() != null) {
			TextView messageView = getDialog().findViewById(android.R.id.message);
			if (messageView != null) {
				Linkify.addLinks(messageView, Linkify.ALL);
				messageView.setMovementMethod(LinkMovementMethod.getInstance());
			}
		}

		// With this binding, a wrong password clears the field and shows a toast while the dialog
		// stays open.
		if (type == 501) {
			final AlertDialog dialog = (AlertDialog) getDialog();
			if (dialog != null) {
				Button okButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
				Button cancelButton = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);

				okButton.setOnClickListener(this::onPasswordConfirmed);
				cancelButton.setOnClickListener(this::onDeclineClicked);
			}
		} else if (type == 313 || type == 314) {
			final AlertDialog dialog = (AlertDialog) getDialog();
			if (dialog != null) {
				Button okButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
				Button cancelButton = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);

				okButton.setOnClickListener(v -> onPinEntered(dialog, v));
				cancelButton.setOnClickListener(v -> onPinCancelled(dialog, v));
				// Replaces the cancel listener that DialogFragment installed, so cancelling these
				// types calls onPinDismissed instead of the fragment's onCancel.
				dialog.setOnCancelListener(this::onPinDismissed);
			}
		} else if (type == -22) {
			final AlertDialog dialog = (AlertDialog) getDialog();
			if (dialog != null) {
				dialog.setCancelable(false);
				dialog.setCanceledOnTouchOutside(false);
			}
		} else if (type == 502) {
			final AlertDialog dialog = (AlertDialog) getDialog();
			if (dialog != null) {
				Button okButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
				Button cancelButton = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);

				okButton.setOnClickListener(this::onPricingConfirmed);
				cancelButton.setOnClickListener(this::onPricingCancelled);
			}
		} else if (type == 503 || type == 505) {
			final AlertDialog dialog = (AlertDialog) getDialog();
			if (dialog != null) {
				// Only when extras carry a SubscriptionResult. The message is then made tappable
				// for the URL spans added in onCreateDialog, and the negative button confirms the
				// subscription instead of only closing.
				if ((extras != null) && (extras.getSerializable("package_subscription") instanceof PackageRepository.SubscriptionResult)) {
					TextView messageView = dialog.findViewById(android.R.id.message);
					if (messageView != null) {
						messageView.setMovementMethod(LinkMovementMethod.getInstance());
					}

					PackageRepository.SubscriptionResult result = (PackageRepository.SubscriptionResult) extras.getSerializable("package_subscription");
					dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(view -> {
						onSubscriptionConfirmed(result, view);
					});
				}
			}
		}
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Every field is read back from the arguments on each call, so the same values are
		// available after the framework recreates the fragment.
		type = requireArguments().getInt("type");
		// Adding these two types blocks further commitDialog calls for them until this instance is
		// dismissed or detached.
		if ((type == -36) || (type == -26)) {
			shownDialogTypes.add(type);
		}
		title = requireArguments().getString("Title");
		message = requireArguments().getString("message");
		retryAction = requireArguments().getInt("onRetryAction");
		payload = requireArguments().getSerializable("Serializable");
		extras = requireArguments().getBundle("extra_bundle");
		inputData = requireArguments().getString("extra_input_data");

		FileLogger.log("[DIALOG] " + type + " message: " + message);

		AlertDialog.Builder builder = createDialogBuilder();
		// Cases 501, 313, 314, 502 and -104 return their own dialog. Every other case breaks to
		// restoreInput and builder.create() after the switch.
		switch (type) {
			case 0:
				builder.setMessage(message);
				// setLinkifyMessage only records the flag; the links are applied later in onStart.
				setLinkifyMessage(false);
				builder.setPositiveButton(R.string.Ok, this::onGenericOk);
				break;
			case 1010:
				builder.setTitle(R.string.Sorry);
				builder.setMessage(R.string.UpgradingServer);
				setLinkifyMessage(false);
				// Retry hands retryAction and extras to notifyHost, and Cancel finishes the host
				// activity.
				builder.setPositiveButton(R.string.Retry, this::onUpgradeRetry);
				builder.setNegativeButton(R.string.Cancel, this::onUpgradeCancel);
				break;
			case -101:
				builder.setTitle(R.string.Oops);
				builder.setMessage(R.string.ConnectionErrorMessage);
				setLinkifyMessage(true);
				builder.setPositiveButton(R.string.Retry, this::onRetryFromDialog);
				// A null listener leaves the button with the default behaviour of only dismissing
				// the dialog.
				builder.setNegativeButton(R.string.Cancel, null);
				break;
			case -1010:
				builder.setTitle(R.string.Oops);
				builder.setMessage(R.string.ConnectionErrorMessage);
				setLinkifyMessage(false);
				builder.setPositiveButton(R.string.Retry, this::onRetryConnection);
				builder.setNegativeButton(R.string.Close, this::onConnectionClose);
				break;
			case -429:
				builder.setTitle(R.string.Oops);
				builder.setMessage(R.string.Generic);
				setLinkifyMessage(true);
				builder.setPositiveButton(R.string.Retry, this::onRetryGeneric);
				builder.setNegativeButton(R.string.Cancel, null);
				break;
			case -26:
				// Replaces any caller texts with the invalid-session strings and then falls into
				// the shared case below. There the non-null title and message skip the defaults.
				if (type == -26) {
					title = App.getAppContext().getString(R.string.InvalidSessionTitle);
					message = App.getAppContext().getString(R.string.InvalidSessionMessage);
				}
				// fall through
			case 15:
			case 40:
			case 48:
				// Example: type 15 with no texts shows Oops and NotLoggedInMessage, and type 40
				// shows Sorry and InvalidSessionMessagePopup. Type 48 without a message replaces
				// both title and message with the wrong-credentials strings, even when a title was
				// passed.
				if (title == null) {
					title = ((type != 40) && (type != 48)) ? App.getAppContext().getString(R.string.Oops) : App.getAppContext().getString(R.string.Sorry);
				}
				if (message == null) {
					if (type == 48) {
						title = App.getAppContext().getString(R.string.WrongUsernameOrPasswordTitle);
						message = App.getAppContext().getString(R.string.WrongUsernameOrPassword);
					} else {
						message = (type == 40) ? App.getAppContext().getString(R.string.InvalidSessionMessagePopup) : App.getAppContext().getString(R.string.NotLoggedInMessage);
					}
				}
				builder.setTitle(title);
				builder.setMessage(message);
				setLinkifyMessage(false);
				// OK starts Harrow with "Result" 201 and FLAG_ACTIVITY_CLEAR_TOP.
				builder.setPositiveButton(R.string.Ok, this::onOpenLoginScreen);
				break;
			case -36:
				// Always uses the fixed profile strings and ignores any title or message passed
				// in.
				title = getString(R.string.ProfileMissingTitle);
				message = getString(R.string.ProfileMissingMessage);
				builder.setTitle(title);
				builder.setMessage(message);
				setLinkifyMessage(false);
				builder.setPositiveButton(R.string.Ok, this::onOpenHarrowScreen);
				break;
			case -401:
				builder.setTitle(R.string.Sorry);
				builder.setMessage(R.string.OpenGlNotCompatible);
				setLinkifyMessage(false);
				builder.setPositiveButton(R.string.Close, null);
				break;
			case -22: {
				builder.setTitle(R.string.Sorry);
				builder.setMessage(R.string.NoLongerSupportedApiVersion);
				builder.setCancelable(false);
				// Update is offered only when at least one of the two store URIs can be opened.
				// Close is always present and finishes the activity.
				boolean isPlayStore = DeviceUtils.canOpenUri(requireContext(), "market://details?id=tv.perception.clients.mobile.android");
				boolean isAltStore = DeviceUtils.canOpenUri(requireContext(), "appmarket://details?id=tv.perception.clients.mobile.android");
				if (isPlayStore || isAltStore) {
					builder.setPositiveButton(R.string.Update, (dialog, which) -> onUpdateClicked(isPlayStore, isAltStore, dialog, which));
				}
				builder.setNegativeButton(R.string.Close, this::onUpdateDismissed);
				break;
			}
			case -301:
				builder.setMessage(R.string.NoChannelsToPlayMessage);
				setLinkifyMessage(false);
				builder.setPositiveButton(R.string.Ok, null);
				break;
			case 23:
			case 25:
				builder.setTitle(R.string.Sorry);
				// A null or empty message leaves the dialog with only its title and buttons.
				if (!TextUtils.isEmpty(message)) {
					builder.setMessage(message);
				}
				builder.setPositiveButton(R.string.Settings, this::onOpenSettingsClicked);
				builder.setNegativeButton(R.string.Cancel, this::onBackAfterCancel);
				setLinkifyMessage(true);
				break;
			case -302:
				builder.setTitle(R.string.ReminderAlreadyExpiredTitle);
				builder.setMessage(R.string.ReminderAlreadyExpiredMessage);
				setLinkifyMessage(false);
				builder.setPositiveButton(R.string.Ok, null);
				break;
			// The message is a protected-item sentence chosen by payload class, followed by the
			// password prompt. Example: a Channel payload and a profile named Kids give
			// ProtectedChannel, a space, then EnterPasswordForProfileName with ${name} replaced by
			// Kids. Any other payload gets the prompt alone.
			case 501: {
				String content;
				if (payload instanceof VodCategory) {
					content = getString(R.string.ProtectedCategory);
				} else if (payload instanceof VodContent) {
					content = getString(R.string.ProtectedContent);
				} else if (payload instanceof PvrRecording) {
					content = getString(R.string.ProtectedRecording);
				} else if (payload instanceof Channel) {
					content = getString(R.string.ProtectedChannel);
				} else if (payload instanceof Epg) {
					content = getString(R.string.ProtectedShowMessage);
				} else {
					content = null;
				}
				String passwordPrompt;
				if (UserSession.getCurrentProfile() != null && UserSession.getCurrentProfile().getName() != null) {
					passwordPrompt = getString(R.string.EnterPasswordForProfileName).replace("${name}", UserSession.getCurrentProfile().getName());
				} else {
					passwordPrompt = getString(R.string.PleaseEnterPassword);
				}
				builder.setMessage(content != null ? content + " " + passwordPrompt : passwordPrompt);

				View promptView = LayoutInflater.from(requireContext()).inflate(R.layout.dialog_edit_text_password, null);
				inputField = promptView.findViewById(R.id.editText);
				// Single-line numeric input, masked as it is typed and capped at 10 characters.
				inputField.setSingleLine();
				inputField.setInputType(InputType.TYPE_CLASS_NUMBER);
				inputField.setImeOptions(EditorInfo.IME_FLAG_NO_FULLSCREEN);
				inputField.setTransformationMethod(PasswordTransformationMethod.getInstance());
				inputField.setFilters(new InputFilter[]{
						new InputFilter.LengthFilter(10)
				});
				// Runs after the field setup, so text saved before a configuration change refills
				// the field.
				restoreInput();
				builder.setView(promptView);
				// Null listeners here; onStart binds the real handlers to these buttons.
				builder.setPositiveButton(R.string.Ok, null);
				builder.setNegativeButton(R.string.Cancel, null);
				return UiHelper.createInputDialog(builder, inputField, requireActivity(), true);
			}
			case 11: {
				FormattedTextView textView = (FormattedTextView) LayoutInflater.from(getContext()).inflate(R.layout.dialog_text, null);
				// A null message shows the Unknown string. Otherwise the message plus the help
				// link is parsed as HTML, and LinkMovementMethod makes its anchors tappable.
				textView.setText(message != null ? Html.fromHtml(message + TextHelper.getHelpLinkHtml(false)) : getString(R.string.Unknown));
				textView.setMovementMethod(LinkMovementMethod.getInstance());
				builder.setTitle(title == null ? getString(R.string.Sorry) : title);
				builder.setView(textView);
				builder.setNegativeButton(R.string.Close, null);
				if (message != null) {
					String url = getString(R.string.SubscribeUrl);
					// The ServicePages button is added only when a message was given and the
					// SubscribeUrl resource matches Patterns.WEB_URL.
					if (Patterns.WEB_URL.matcher(url).matches()) {
						builder.setPositiveButton(getString(R.string.ServicePages), this::onOpenSubscribeUrl);
					}
				}
				setLinkifyMessage(true);
				break;
			}
			case -100: {
				builder.setTitle(title);
				FormattedTextView textView = (FormattedTextView) LayoutInflater.from(requireContext()).inflate(R.layout.dialog_text, null);
				textView.setText(message);
				builder.setView(textView);
				setLinkifyMessage(true);
				// OK calls callback.onAccept when a callback is set; otherwise it only closes the
				// dialog.
				builder.setPositiveButton(R.string.Ok, this::onAcceptCallback);
				break;
			}
			case 312:
				title = getString(R.string.DeleteRecordingTitle);
				message = getString(R.string.DeleteRecordingMessage);
				builder.setTitle(title);
				builder.setMessage(message);
				// Delete starts an API call for the payload recording. The dialog itself closes
				// through the default button handling.
				builder.setPositiveButton(R.string.Delete, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						new AsyncTask<Void, ApiResponse>() {
							private FragmentActivity activity;
							private PvrRecording recording;

							@Override
							public ApiResponse doInBackground(Void... voids) {
								// Without a PvrRecording payload no call is made; the null
								// response then makes onPostExecute do nothing.
								return recording != null ? ApiClient.deleteRecording(recording.getId()) : null;
							}

							@Override
							public void onPostExecute(ApiResponse response) {
								// Error type 0 counts as success. Only a PlayerActivity host then
								// returns RESULT_OK with the deleted id and finishes; other hosts
								// get nothing further here.
								if (activity != null && response != null) {
									if (response.getErrorType() == 0) {
										if (activity instanceof PlayerActivity) {
											Intent intent = new Intent();
											intent.putExtra("tv.perception.android.player.RECORDING_DELETED", recording.getId());
											activity.setResult(Activity.RESULT_OK, intent);
											activity.finish();
										}
									} else {
										// A failed delete shows its error through the activity's
										// manager, since this dialog may already be gone.
										MessageDialogFragment.showApiError(activity.getSupportFragmentManager(), response);
									}
								}
							}

							@Override
							public void onPreExecute() {
								// Captures the activity and the recording before the task's work
								// runs.
								this.activity = requireActivity();
								recording = getPayload(MessageDialogFragment.this) instanceof PvrRecording ? (PvrRecording) getPayload(MessageDialogFragment.this) : null;
							}
						}.execute();
					}
				});
				builder.setNegativeButton(R.string.Close, null);
				setLinkifyMessage(true);
				break;
			case -303:
				App.trackScreenName(getString(R.string.GaPvrQuotaInfo));
				builder.setTitle(R.string.QuotaHelpTitle)
						.setMessage(R.string.QuotaHelpMessage)
						.setPositiveButton(R.string.Close, null);
				break;
			case -103:
				builder.setTitle(R.string.WrongTimeSetTitle);
				builder.setMessage(R.string.WrongTimeSetMessage);
				setLinkifyMessage(false);
				builder.setPositiveButton(R.string.Ok, this::onTimeSettingsOk);
				break;
			case -102: {
				builder.setTitle(R.string.SetServerIpMessage);
				// Inflate and set the layout for the dialog Pass null as the parent view because its going in the dialog layout
				final View layoutView = LayoutInflater.from(requireContext()).inflate(R.layout.dialog_server_selection, null);
				// Get edit text
				inputField = layoutView.findViewById(R.id.editText);
				// force single line mode
				inputField.setSingleLine();
				inputField.setInputType(InputType.TYPE_TEXT_VARIATION_URI);
				inputField.setImeOptions(EditorInfo.IME_FLAG_NO_FULLSCREEN);
				// Prefilled with the stored custom URL, with the cursor placed after its last
				// character.
				inputField.setText(PlayerSettings.getCustomUrl());
				inputField.setSelection(inputField.getText().length());
				// Get radio group
				final RadioGroup servers = layoutView.findViewById(R.id.radioGroup);
				// Registered before the loop below, so the setChecked calls there already fire
				// onServerOptionChecked. That fills selectedOption and shows or hides inputField.
				servers.setOnCheckedChangeListener((group, checkedId) -> onServerOptionChecked(layoutView, group, checkedId));
				// Check and set default server
				final String appDefaultUrl = (App.getBaseUrl());
				String customUrl = PlayerSettings.getCustomUrl();
				// Example: with no stored custom URL, selectedUrl is App.getBaseUrl(). The first
				// button's label is set to that same URL, so it matches and is checked.
				String selectedUrl = ((customUrl != null) && !customUrl.isEmpty()) ? customUrl : appDefaultUrl;
				// Stops at the first radio button whose label equals selectedUrl, ignoring case.
				// If the second-to-last child is reached without matching, it is checked and
				// inputField is set to selectedUrl, so an unlisted stored URL appears for editing.
				for (int i = 0; i < servers.getChildCount(); i++) {
					View v = servers.getChildAt(i);
					if (v instanceof RadioButton) {
						if (i == 0) {
							((RadioButton) v).setText(appDefaultUrl);
						}
						if (((RadioButton) v).getText().toString().equalsIgnoreCase(selectedUrl)) {
							((RadioButton) v).setChecked(true);
							break;
						}
						if (i == servers.getChildCount() - 2) {
							((RadioButton) v).setChecked(true);
							inputField.setText(selectedUrl);
						}
					}
				}
				// Lets text saved before a configuration change override the prefilled URL.
				restoreInput();
				builder.setView(layoutView);
				builder.setPositiveButton(R.string.Save, this::onServerSaved);
				builder.setNegativeButton(R.string.Cancel, null);
				break;
			}
			case 313:
			case 314:
			case 502: {
				boolean isPassword = false;
				// The purchase-confirmation setting picks a text password or a numeric PIN, both
				// for the message string and the keyboard type.
				if (SessionConfig.getPurchaseConfirmation() == PurchaseConfirmationType.PASSWORD) {
					isPassword = true;
				}
				builder.setTitle(title != null ? title : getString(R.string.Purchase));
				// ${subscriber} in the chosen string is replaced by Session.getDisplayName().
				builder.setMessage(getString(isPassword ? R.string.SubscriberPasswordContinue : R.string.SubscriberPinContinue).replace("${subscriber}", Session.getDisplayName()));
				View promptView = LayoutInflater.from(requireContext()).inflate(R.layout.dialog_edit_text_password, null);
				inputField = promptView.findViewById(R.id.editText);
				inputField.setInputType(isPassword ? InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD : InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
				restoreInput();
				builder.setView(promptView);
				// The positive label reads Continue when retryAction is 303 and Ok otherwise.
				builder.setPositiveButton(retryAction == 303 ? R.string.Continue : R.string.Ok, null);
				builder.setNegativeButton(R.string.Cancel, null);
				return UiHelper.createInputDialog(builder, inputField, requireActivity(), true);
			}
			case 52:
				builder.setTitle(R.string.ServiceUnavailableTitle);
				if (message != null) {
					builder.setMessage(message);

				} else {
					builder.setMessage(getString(R.string.ServiceUnavailableMessage));
				}
				// Only a Cancel button, which dismisses the dialog.
				builder.setNegativeButton(R.string.Cancel, this::onCancelUnavailable);
				break;
			case 57:
				builder.setTitle(R.string.InsufficientFundsTitle);
				if (message != null) {
					builder.setMessage(message);
				} else {
					builder.setMessage(getString(R.string.InsufficientFundsMessage));
				}
				// Manage Wallet opens the wallet URL resource in a browser via
				// DeviceUtils.openUrl.
				builder.setPositiveButton(R.string.ManageWallet, this::onOpenWalletUrl);
				builder.setNegativeButton(R.string.Cancel, this::onCancelClicked);
				break;
			case 75:
				// Caller texts win when non-empty; otherwise the invalid-phone-number strings are
				// shown.
				if (!TextUtils.isEmpty(title)) {
					builder.setTitle(title);
				} else {
					builder.setTitle(R.string.InvalidPhoneNumberTitle);
				}
				if (!TextUtils.isEmpty(message)) {
					builder.setMessage(message);
				} else {
					builder.setMessage(getString(R.string.InvalidPhoneNumberMessage));
				}
				builder.setNegativeButton(R.string.Close, this::onInvalidPhoneOk);
				break;
			case -105:
				builder.setTitle(title);
				builder.setMessage(message);
				setLinkifyMessage(false);
				// Cancel does nothing beyond the default dismissal. OK requests a permission using
				// the payload as the action id.
				builder.setNegativeButton(R.string.Cancel, (dialog, which) -> onNoOp(dialog, which));
				builder.setPositiveButton(R.string.Ok, this::onSubscriberPasswordOk);
				break;
			case -106:
				builder.setTitle(R.string.UnsavedChanges);
				builder.setMessage(message);
				// Leave goes to the callback when one is set, or finishes the activity otherwise.
				builder.setPositiveButton(R.string.Leave, this::onLeaveClicked);
				builder.setNegativeButton(R.string.Cancel, null);
				break;
			case -107:
				App.trackScreenName(getString(R.string.GaLoginHelp));
				builder.setTitle(R.string.HowToRegister);
				builder.setMessage(R.string.LoginInstructions);
				setLinkifyMessage(true);
				builder.setNegativeButton(R.string.Close, null);
				// Shows the login instructions; the second button opens the register URL resource.
				builder.setPositiveButton(R.string.LoginMoreInfo, this::onOpenRegisterUrl);
				break;
			case -108:
				builder.setTitle(title);
				builder.setMessage(message);
				setLinkifyMessage(true);
				// Both buttons only forward to the callback, if any; dismissal is the default
				// button behaviour.
				builder.setPositiveButton(R.string.Ok, this::onDialogAccept);
				builder.setNegativeButton(R.string.Cancel, this::onDialogDecline);
				break;
			case 505:
				// Build up the only difference between package subscribe/unsubscribe dialog which is change the text message.
				// Continue with case 503:
			case 503:
				// If the payload is not a Package, this case sets no title, message or buttons.
				if (payload instanceof Package) {
					App.trackScreenName(getString(R.string.GaSubscribeConfirmation));
					Package pkg = (Package) payload;
					builder.setTitle(pkg.getMediumName());
					String subscribeMessage;
					if (type == 505) {
						subscribeMessage = getString(R.string.InfoUnsubscribeText).replace("${package}", ((Package) payload).getMediumName());
					} else {
						subscribeMessage = getString(R.string.InfoSubscribeText).replace("${package}", ((Package) payload).getMediumName());
					}
					// The full message is the subscribe or unsubscribe sentence, the terms text
					// with ${termsUrl} filled in, and the additional info, separated by blank
					// lines.
					String termsMessage = getString(R.string.InfoSubscribeTermsTextMobile).replace("${termsUrl}", getString(R.string.TermsUrl));
					String additionalInformation = getString(R.string.AdditionalInfo);
					String fullMessage = subscribeMessage + "\n\n" + termsMessage + "\n\n" + additionalInformation;
					SpannableString linkableMessage = new SpannableString(fullMessage);
					// URL spans are added to the SpannableString before it reaches the builder.
					// Tapping them also needs the movement method set in onStart.
					Linkify.addLinks(linkableMessage, Linkify.ALL);
					builder.setMessage(linkableMessage);
					builder.setNegativeButton(R.string.Close, null);
				}
				break;
			case -203:
				builder.setTitle(R.string.NewProfile);
				break;
			case -200:
				builder.setTitle(R.string.UserAccountNeeded);
				break;
			case -201:
				builder.setTitle(R.string.LockedProfile);
				break;
			case -202:
				builder.setTitle(R.string.PasswordNeeded);
				break;
			case -104: {
				// The payload must be a StartupMessage here, or this cast throws
				// ClassCastException.
				final StartupMessage startupMessage = (StartupMessage) payload;
				builder.setTitle(startupMessage.getTitle());
				builder.setMessage(startupMessage.getMessage());
				setLinkifyMessage(false);

				// Empty or null labels get the default string for their action type. This writes
				// into the payload's own action objects.
				for (int i = 0; i < startupMessage.getActions().size(); i++) {
					if (startupMessage.getActions().get(i).getLabel() == null || startupMessage.getActions().get(i).getLabel().isEmpty()) {
						switch (startupMessage.getActions().get(i).getType()) {
							case OK:
								startupMessage.getActions().get(i).setLabel(getString(R.string.Ok));
								break;
							case CANCEL:
								startupMessage.getActions().get(i).setLabel(getString(R.string.Cancel));
								break;
							case CLOSE:
								startupMessage.getActions().get(i).setLabel(getString(R.string.Close));
								break;
							case UPGRADE:
								startupMessage.getActions().get(i).setLabel(getString(R.string.Update));
								break;
						}
					}
				}

				String actionOkLink = null;
				String actionUpgradeLink = null;
				String actionCancelLink = null;
				boolean actionCancelClose = false;

				// OK maps to the positive button, CANCEL and CLOSE to the negative one, and
				// UPGRADE to the neutral one. A later action of the same kind overwrites the
				// earlier label and link, and the last of CANCEL/CLOSE decides whether the
				// negative button closes the app.
				for (int i = 0; i < startupMessage.getActions().size(); i++) {
					switch (startupMessage.getActions().get(i).getType()) {
						case OK:
							builder.setPositiveButton(startupMessage.getActions().get(i).getLabel(), null);
							actionOkLink = startupMessage.getActions().get(i).getLink();
							break;

						case CANCEL:
							builder.setNegativeButton(startupMessage.getActions().get(i).getLabel(), null);
							actionCancelLink = startupMessage.getActions().get(i).getLink();
							actionCancelClose = false;
							break;

						case CLOSE:
							builder.setNegativeButton(startupMessage.getActions().get(i).getLabel(), null);
							actionCancelLink = startupMessage.getActions().get(i).getLink();
							actionCancelClose = true;
							break;

						case UPGRADE:
							builder.setNeutralButton(startupMessage.getActions().get(i).getLabel(), null);
							actionUpgradeLink = startupMessage.getActions().get(i).getLink();
							break;
					}
				}

				// The dialog is created here because its buttons exist only once shown, so the
				// handlers are bound in the show listener. The final copies let the lambda capture
				// the loop results.
				final AlertDialog alert = builder.create();
				final String finalActionOkLink = actionOkLink;
				final String finalActionUpgradeLink = actionUpgradeLink;
				final String finalActionCancelLink = actionCancelLink;
				final boolean finalActionCancelClose = actionCancelClose;
				alert.setOnShowListener((dialog) -> bindStartupButtons(alert, finalActionOkLink, startupMessage, finalActionUpgradeLink, finalActionCancelLink, finalActionCancelClose, dialog));

				return alert;
			}
			default:
				// Example: type 17 with message "x" and no title shows only "x". With an empty
				// message, Oops and Unknown are shown.
				if (!TextUtils.isEmpty(message)) {
					if (!TextUtils.isEmpty(title)) {
						builder.setTitle(title);
					}
					builder.setMessage(message);
				} else {
					builder.setTitle(R.string.Oops);
					builder.setMessage(R.string.Unknown);
				}
				setLinkifyMessage(false);
				// OK runs onBackAfterOk, which presses back only when the type is 17.
				builder.setPositiveButton(R.string.Ok, this::onBackAfterOk);
				break;
		}

		// Refills inputField for the cases that break out of the switch; types without a field
		// skip it.
		restoreInput();
		return builder.create();
	}


	private static void onNoOp(DialogInterface dialog, int which){
	}


	private void onUpgradeCancel(DialogInterface dialog, int which){
		requireActivity().finish();
	}


	/**
	 * Each retry handler passes the stored retryAction to notifyHost without data.
	 */
	private void onRetryFromDialog(DialogInterface dialog, int which){
		notifyHost(retryAction, null);
	}


	private void onRetryConnection(DialogInterface dialog, int which){
		notifyHost(retryAction, null);
	}


	private void onConnectionClose(DialogInterface dialog, int which){
		requireActivity().finish();
	}


	private void onRetryGeneric(DialogInterface dialog, int which){
		notifyHost(retryAction, null);
	}


	/**
	 * Starts Harrow with "Result" 201 and FLAG_ACTIVITY_CLEAR_TOP, with request code 0.
	 */
	private void onOpenLoginScreen(DialogInterface dialog, int which){
		Intent intent = new Intent(requireActivity(), Harrow.class);
		intent.putExtra("Result", 201);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivityForResult(intent, 0);
	}


	/**
	 * Same target as the login case, but with "Result" 301 and FLAG_ACTIVITY_REORDER_TO_FRONT.
	 */
	private void onOpenHarrowScreen(DialogInterface dialog, int which){
		Intent intent = new Intent(requireActivity(), Harrow.class);
		intent.putExtra("Result", 301);
		intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		startActivityForResult(intent, 0);
	}


	private void onOpenSubscribeUrl(DialogInterface dialog, int which){
		DeviceUtils.openUrl(requireContext(), getString(R.string.SubscribeUrl), false);
	}


	private void onOpenWalletUrl(DialogInterface dialog, int which){
		DeviceUtils.openUrl(requireContext(), getString(R.string.WalletUrl), false);
	}


	private void onOpenRegisterUrl(DialogInterface dialog, int which){
		DeviceUtils.openUrl(requireContext(), getString(R.string.RegisterUrl), false);
	}


	private void onCancelClicked(DialogInterface dialog, int which){
		dismiss();
	}


	private void onCancelUnavailable(DialogInterface dialog, int which){
		dismiss();
	}


	/**
	 * With a callback set, the callback decides; without one, the host activity is finished.
	 */
	private void onLeaveClicked(DialogInterface dialog, int which){
		if (callback != null) {
			callback.onAccept();
		} else {
			requireActivity().finish();
		}
	}


	private void onAcceptCallback(DialogInterface dialog, int which){
		if (callback != null) {
			callback.onAccept();
		}
	}


	/**
	 * Dismisses first, then requests the permission. The payload must be an Integer, since a null
	 * or other type fails at the cast or unboxing.
	 */
	private void onSubscriberPasswordOk(DialogInterface dialog, int which){
		dialog.dismiss();
		int actionId = (Integer) payload;
		PermissionHelper.requestPermission((BaseActivity) requireActivity(), extras, actionId, true);
	}



	private void onDialogAccept(DialogInterface dialog, int which){
		if (callback != null) {
			callback.onAccept();
		}
	}



	private void onDialogDecline(DialogInterface dialog, int which){
		if (callback != null) {
			callback.onDecline();
		}
	}


	/**
	 * When both stores are available, the market: URI is preferred.
	 */
	private void onUpdateClicked(boolean playStore, boolean altStore, DialogInterface dialog, int which){
		String marketUrl = null;
		if (playStore) {
			marketUrl = "market://details?id=tv.perception.clients.mobile.android";
		} else if (altStore) {
			marketUrl = "appmarket://details?id=tv.perception.clients.mobile.android";
		}
		if (marketUrl != null) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(marketUrl));
			startActivity(intent);
		}

		// Finishes the activity whether or not a store page was opened.
		requireActivity().finish();
	}


	private void onUpdateDismissed(DialogInterface dialog, int which){
		requireActivity().finish();
	}


	private void onTimeSettingsOk(DialogInterface dialog, int which){
		notifyHostClosed();
	}


	private void onOpenSettingsClicked(DialogInterface dialog, int which){
		Intent intent = new Intent(getActivity(), Harrow.class);
		Bundle args = new Bundle();
		// Starts Harrow with "open_settings" set to 2 and brings it to the front.
		args.putInt("open_settings", 2);
		intent.putExtras(args);
		intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		getActivity().startActivity(intent);
	}


	private void onBackAfterCancel(DialogInterface dialog, int which){
		if (type == 17) {
			requireActivity().onBackPressed();
		}
	}


	private void onInvalidPhoneOk(DialogInterface dialog, int which){
		dismiss();
	}


	private void onBackAfterOk(DialogInterface dialog, int which){
		if (type == 17) {
			requireActivity().onBackPressed();
		}
	}


	/**
	 * With a link, opens it; without one, records the message id in App.eventIds. Either way it
	 * dismisses and then calls notifyHostClosed.
	 */
	private void onStartupActionOk(String link, StartupMessage startupMessage, View view){
		if ((link != null) && !link.isEmpty()) {
			openLink(link, startupMessage.getId());
		} else {
			App.eventIds.add(startupMessage.getId());
		}

		dismiss();
		notifyHostClosed();
	}


	/**
	 * With a link, opens it and closes the dialog. Without one, records the id and opens the store
	 * page, but the dialog stays open.
	 */
	private void onStartupActionLink(String link, StartupMessage startupMessage, View view){
		if ((link != null) && !link.isEmpty()) {
			openLink(link, startupMessage.getId());
			dismiss();
			notifyHostClosed();
		} else {
			App.eventIds.add(startupMessage.getId());
			openLink("market://details?id=tv.perception.clients.mobile.android", startupMessage.getId());
		}
	}


	/**
	 * With a link, opens it and closes. Without one, closes and either finishes the activity for a
	 * CLOSE action, or records the id and calls notifyHostClosed.
	 */
	private void onStartupActionCancel(String link, StartupMessage startupMessage, boolean closeApp, View view){
		if ((link != null) && !link.isEmpty()) {
			openLink(link, startupMessage.getId());
			dismiss();
			notifyHostClosed();
		} else {
			dismiss();
			if (closeApp) {
				requireActivity().finish();
			} else {
				App.eventIds.add(startupMessage.getId());
				notifyHostClosed();
			}
		}
	}


	/**
	 * Runs from the OnShowListener. A button whose action type was absent from the message was
	 * never set, so getButton returns null for it, hence the checks.
	 */
	private void bindStartupButtons(final AlertDialog alert, final String okLink, final StartupMessage startupMessage, final String upgradeLink, final String cancelLink, final boolean cancelClosesApp, DialogInterface dialog) {
		View button;

		// OK button
		button = alert.getButton(DialogInterface.BUTTON_POSITIVE);
		if (button != null) {
			button.setOnClickListener(v -> {
				onStartupActionOk(okLink, startupMessage, v);

			});
		}

		// Upgrade/link button
		button = alert.getButton(DialogInterface.BUTTON_NEUTRAL);
		if (button != null) {
			button.setOnClickListener(v -> {
				onStartupActionLink(upgradeLink, startupMessage, v);

			});
		}

		// Cancel button
		button = alert.getButton(DialogInterface.BUTTON_NEGATIVE);
		if (button != null) {
			button.setOnClickListener(v -> {
				onStartupActionCancel(cancelLink, startupMessage, cancelClosesApp, v);

			});
		}
	}


	private void onGenericOk(DialogInterface dialog, int which){
		requireActivity().finish();
	}


	private void onUpgradeRetry(DialogInterface dialog, int which){
		notifyHost(retryAction, extras);
	}


	private void onPasswordConfirmed(final View v){
		// Example: an entered "1234" matching the profile password opens the payload item. Any
		// mismatch, including an empty field, takes the else branch.
		if (inputField.getText().toString().equals(UserSession.getProfilePassword())) {
			// a valid password for a restricted item is handed to RestrictedService
			if (payload instanceof DetailItem && ((DetailItem) payload).isRestricted()) {
				RestrictedService.setReason(inputField.getText().toString());
			}

			// Routes by payload class; Channel and Epg also need their extras flag. Any other
			// payload only dismisses and notifies the callback.
			if (payload instanceof VodCategory) {
				showCategory((VodCategory) payload);
			} else if (payload instanceof VodContent) {
				// Without a target fragment VodDetails is started from the activity; otherwise it
				// starts from the target fragment.
				if (getTargetFragment() == null) {
					VodDetails.startFromFragment(requireActivity(), null, (VodContent) payload, null, getTargetRequestCode());
				} else {
					VodDetails.startFromFragment(null, getTargetFragment(), (VodContent) payload, null, getTargetRequestCode());
				}
			} else if (payload instanceof PvrRecording) {
				RecordingDetailFragment.Companion.show(getParentFragmentManager(), R.id.content_frame, (PvrRecording) payload, true);
			} else if (payload instanceof Channel && extras != null && extras.getBoolean("extra_channelOpenPlayer")) {
				PlayerController.openChannelFull(requireActivity(), ((Channel) payload).getId(), 0L, null, true, true, PlayerController.OpenMode.FULLSCREEN, v);
			} else if (payload instanceof Epg && extras != null && extras.getBoolean("extra_epgExpandItem")) {
				if (getTargetFragment() instanceof BaseFragment) {
					EpgItemView.openEpg((BaseFragment) getTargetFragment(), (CommandListener) getTargetFragment(), (Epg) payload);
				}
			}

			// Dismisses before calling onAccept, so the callback runs after the dialog has started
			// closing.
			dismiss();

			if (callback != null) {
				callback.onAccept();
			}
		} else {
			// Because onStart replaced the button handling, the dialog stays open for another try.
			inputField.setText("");
			ToastHelper.getInstance().showResource(R.string.IncorrectPassword, Toast.LENGTH_SHORT);
		}
	}


	private void onDeclineClicked(final View v){
		if (callback != null) {
			callback.onDecline();
		}

		dismiss();
	}


	/**
	 * The entered text goes under "extra_bundle" with retryAction as the action code. The explicit
	 * dismiss is needed because the replaced button no longer closes the dialog.
	 */
	private void onPinEntered(AlertDialog dialog, final View v) {
		Bundle data = new Bundle();
		data.putString("extra_bundle", inputField.getText().toString());
		notifyHost(retryAction, data);
		dialog.dismiss();
	}


	/**
	 * Reports code 315 and puts retryAction as an int under the same key that onPinEntered uses
	 * for the text.
	 */
	private void onPinCancelled(AlertDialog dialog, final View v){
		Bundle data = new Bundle();
		data.putInt("extra_bundle", retryAction);
		notifyHost(315, data);
		dialog.dismiss();
	}


	/**
	 * Same data as onPinCancelled. No dismiss is needed because cancellation already closes the
	 * dialog.
	 */
	private void onPinDismissed(final DialogInterface dialog) {
		Bundle data = new Bundle();
		data.putInt("extra_bundle", retryAction);
		notifyHost(315, data);
	}


	private void onPricingConfirmed(final View view){
		// The three checks are independent, so each one whose conditions hold fires. The first two
		// pass the input on even when empty; the PackageDetails path requires non-empty input. The
		// dialog is always dismissed afterwards.
		if (requireActivity() instanceof VodView
				&& payload instanceof VodContent
				&& extras != null
				&& extras.getSerializable("pricing_option_tag") instanceof VodPricingOption
		) {
			VodPricingOption pricingOption = (VodPricingOption) extras.getSerializable("pricing_option_tag");
			((VodView) requireActivity()).onPurchased((VodContent) payload, pricingOption, inputField.getText().toString());
		}

		if (getTargetFragment() instanceof PromotionDetailsFragment
				&& payload instanceof VodContent
				&& extras != null
				&& extras.getSerializable("pricing_option_tag") instanceof VodPricingOption
		) {
			VodPricingOption pricingOption = (VodPricingOption) extras.getSerializable("pricing_option_tag");
			((PromotionDetailsFragment) getTargetFragment()).purchase((VodContent) payload, pricingOption, inputField.getText().toString());
		}

		if (requireActivity() instanceof PackageDetails && payload instanceof Package && !TextUtils.isEmpty(inputField.getText().toString())) {
			((PackageDetails) requireActivity()).subscribe((Package) payload, inputField.getText().toString());
		}

		dismiss();
	}


	private void onPricingCancelled(final View view){
		dismiss();
	}


	private void onSubscriptionConfirmed(final PackageRepository.SubscriptionResult result, final View v){
		// Only dismisses when the host is a PackageConfirm; otherwise the click does nothing and
		// the dialog stays.
		if (requireActivity() instanceof PackageConfirm && result != null) {
			((PackageConfirm) requireActivity()).confirmSubscription(result);
			dismiss();
		}
	}


	private void applyCategory(Fragment fragment, VodCategory category) {

		// Only a VodCategoryListener receives the category; any other fragment, including null, is
		// ignored.
		if (fragment instanceof VodCategoryListener)
			((VodCategoryListener) fragment).onCategorySelected(category);

	}

	/**
	 * If no activity can handle the URL, the event id is recorded and the error is logged instead
	 * of the exception propagating.
	 */
	private void openLink(String url, int event) {
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(url));
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
			App.eventIds.add(event);
			FileLogger.handleError(e);
		}
	}

	private void showCategory(VodCategory category) {

		// Hands the category to whichever fragment currently sits in the activity's content frame.
		FragmentManager fm = requireActivity().getSupportFragmentManager();
		Fragment fragment = fm.findFragmentById(R.id.content_frame);
		applyCategory(fragment, category);

	}

	private void onServerOptionChecked(View layoutView, RadioGroup group, int checkedId) {
		// Reads the label of the newly checked button from the inflated layout, then shows the URL
		// field only for "other".
		selectedOption = (String) ((RadioButton) layoutView.findViewById(checkedId)).getText();
		inputField.setVisibility(selectedOption.equalsIgnoreCase("other") ? View.VISIBLE : View.GONE);
	}

	private void onServerSaved(DialogInterface dialog, int which) {
		// For "other", the typed URL replaces the label. The result is stored, the session config
		// is reset, and the host is notified with action 0.
		if (selectedOption.equalsIgnoreCase("other")) {
			selectedOption = inputField.getText().toString();
		}
		PlayerSettings.setCustomUrl(selectedOption);
		SessionConfig.reset(true);
		notifyHost(0, null);
		dismiss();
	}

	private void restoreInput() {
		// A null inputData leaves the current text. An empty string clears the field without
		// setting a selection.
		if (inputField != null && inputData != null) {
			inputField.setText(inputData);
			if (!TextUtils.isEmpty(inputData)) {
				inputField.setSelection(inputData.length());
			}
		}
	}

	private void saveInput() {
		// Does nothing for types without an input field, so inputData keeps its earlier value.
		if (inputField != null) {
			inputData = inputField.getText().toString();
		}
	}



}
