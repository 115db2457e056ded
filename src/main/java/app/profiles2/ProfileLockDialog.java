/*
 * Prompts for a numeric profile password and, when it matches, carries out the requested action.
 * The action code and profile guid travel in the arguments; onCreateDialog reads them, picks the
 * expected password, title and message, and builds the input field. onStart replaces the button
 * handlers so that a wrong password keeps the dialog open. A match either starts playback (action
 * 311) or reports the action and guid to the first receiver found among the listener, target
 * fragment, parent fragment and host. Every show variant goes through showInternal and
 * showFragment, which keep a single instance under one tag; a configuration change re-adds that
 * same instance with its typed text.
 */
package app.profiles2;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.io.Serializable;

import hi.DetailItem;

import app.dialog.ScrollDividerFragment;

import app.model3.ChannelGroup;

import app.session.UserSession;

import app.util2.ToastHelper;
import app.util2.UiHelper;

import tv.perception.android.model.Profile;
import tv.perception.android.player.PlayerController;
import tv.perception.android.restrictions.RestrictedService;
import tv.perception.clients.mobile.android.R;

public class ProfileLockDialog extends ScrollDividerFragment
{
	/**
	 * Action code from the arguments; it selects the prompt in onCreateDialog and the outcome on
	 * OK and Cancel.
	 */
	private int action;
	private long profileGuid;

	/**
	 * Text typed before a configuration change, put back by restoreText when the dialog is
	 * rebuilt.
	 */
	private String savedPassword;
	/**
	 * Taken from the subject profile, or for action 311 from the current session profile.
	 */
	private String expectedPassword;
	private EditText passwordField;
	private int targetId;

	private LockDialogListener listener;
	private ProfileLockCallback callback;

	/**
	 * Only TV and RADIO have a lock message; any other group returns null.
	 */
	public static String getLockMessage(Context context, ChannelGroup group)
	{
		if (group == ChannelGroup.TV)
		{
			return context.getString(R.string.ProtectedLocking);
		}
		else if (group == ChannelGroup.RADIO)
		{
			return context.getString(R.string.ProtectedLockingRadio);
		}
		return null;
	}

	/**
	 * An existing fragment is returned as is, so a dialog already registered under the tag keeps
	 * its original action, guid and extra even when different ones are passed. Retain-instance is
	 * off, so the instance is not kept across activity recreation.
	 */
	public static ProfileLockDialog getOrCreate(ProfileLockDialog fragment, int action, long profileGuid, Serializable extra)
	{
		if (fragment == null)
		{
			Bundle args = new Bundle();
			args.putInt("action", action);
			args.putLong("profileGuid", profileGuid);
			fragment = new ProfileLockDialog();

			if (extra != null)
			{
				args.putSerializable("serializable_tag", extra);
			}
			fragment.setArguments(args);
			fragment.setRetainInstance(false);
		}
		return fragment;
	}

	private void onPositiveClicked(View view)
	{
		String passwordEntered = passwordField.getText().toString();
		// Exact, case-sensitive match. For an action not handled in onCreateDialog,
		// expectedPassword stays null and no input matches.
		if (!passwordEntered.equals(expectedPassword))
		{
			// A wrong entry clears the field and leaves the dialog open, because onStart replaces the
			// default button handling.
			passwordField.setText("");
			ToastHelper.getInstance().showResource(R.string.IncorrectPasswordMessage, Toast.LENGTH_SHORT);
		}
		else
		{
			// For action 311 with a DetailItem extra, the entered password is passed to
			// RestrictedService.setReason before playback starts; with no extra, or an extra of
			// another type, playback starts without it.
			if (action == 311)
			{
				Bundle args = getArguments();
				if (args.getSerializable("serializable_tag") instanceof DetailItem)
				{
					RestrictedService.setReason(passwordField.getText().toString());
				}

				PlayerController controller = PlayerController.getInstance();
				controller.setAutoStart();
				controller.playCurrent();
			}
			else
			{
				// Delivery order is: the explicit listener, then getTargetFragment(), then
				// getParentFragment(). Only when none of these applies do callback and notifyHost
				// run, with the guid in the arguments.
				if (listener != null)
				{
					listener.onLockAction(action, profileGuid);
				}
				else if (getTargetFragment() != null && getTargetFragment() instanceof LockActionListener)
				{
					((LockActionListener) getTargetFragment()).onLockAction(action, profileGuid);
				}
				else if (getParentFragment() != null && getParentFragment() instanceof LockActionListener)
				{
					((LockActionListener) getParentFragment()).onLockAction(action, profileGuid);
				}
				else
				{
					if (callback != null)
					{
						callback.onUnlockResult(targetId);
					}

					Bundle arguments = new Bundle();
					arguments.putLong("profileGuid", profileGuid);
					notifyHost(action, arguments);
				}
			}

			dismiss();
		}
	}

	/**
	 * On Cancel, action 306 notifies the host with an empty bundle and skips the listener; every
	 * other action tells the listener, if one is set, and the host hears nothing. The dialog
	 * closes either way.
	 */
	private void onNegativeClicked(View view)
	{
		if (action == 306)
		{
			notifyHost(action, new Bundle());
		}
		else
		{
			if (listener != null)
			{
				listener.onCancel();
			}
		}
		dismiss();
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		// Arguments must be set, as getOrCreate does. A guid that UserSession can't resolve makes
		// the profile-based actions throw on getPassword.
		Bundle args = getArguments();
		action = args.getInt("action");
		profileGuid = args.getLong("profileGuid");

		AlertDialog.Builder dialogBuilder = createDialogBuilder();
		Profile subject;

		if (action == 301)
		{
			subject = UserSession.findProfile(profileGuid);
			expectedPassword = subject.getPassword();
			dialogBuilder.setTitle(subject.getName());
			// Replaces the literal ${name} in the prompt string with the subject's name, for
			// example Kids, and appends the result after the protected-profile text with a space
			// between them.
			dialogBuilder.setMessage(getString(R.string.ProtectedProfile) + " " + getString(R.string.EnterPasswordForProfileName).replace("${name}", subject.getName()));
		}
		else if (action == 306)
		{
			subject = UserSession.findProfile(profileGuid);
			expectedPassword = subject.getPassword();
			dialogBuilder.setTitle(UserSession.findProfile(profileGuid).getName());
			dialogBuilder.setMessage(getString(R.string.ProtectedProfile) + " " + getString(R.string.EnterPasswordForProfileName).replace("${name}", subject.getName()));
		}
		else if (action == 304)
		{
			// Checks the password of the profile given by the guid, while the message names the
			// current session profile.
			expectedPassword = UserSession.findProfile(profileGuid).getPassword();
			dialogBuilder.setTitle(R.string.PasswordNeeded);
			dialogBuilder.setMessage(getString(R.string.ProtectedSettings) + " " + getString(R.string.EnterPasswordForProfileName).replace("${name}", UserSession.getProfileName()));
		}
		else if (action == 3021)
		{
			configurePasswordPrompt(dialogBuilder, ChannelGroup.TV);
		}
		else if (action == 3022)
		{
			configurePasswordPrompt(dialogBuilder, ChannelGroup.RADIO);
		}
		else if (action == 305)
		{
			expectedPassword = UserSession.findProfile(profileGuid).getPassword();
			dialogBuilder.setTitle(R.string.LockedProfile);
			dialogBuilder.setMessage(R.string.DeleteProfilePassword);
		}
		else if (action == 311)
		{
			// Action 311 ignores the guid and checks the current session profile's password.
			expectedPassword = UserSession.getProfilePassword();
			dialogBuilder.setTitle(R.string.PasswordNeeded);
			dialogBuilder.setMessage(R.string.PleaseEnterPassword);
		}

		// configure the body
		ViewGroup layout = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.dialog_edit_text_password, null);
		passwordField = layout.findViewById(R.id.editText);
		passwordField.setGravity(Gravity.LEFT);
		passwordField.setSingleLine();
		// Digits only, masked, at most 10 characters; the comparison is on the full string, so
		// leading zeros count.
		passwordField.setInputType(InputType.TYPE_CLASS_NUMBER);
		passwordField.setImeOptions(EditorInfo.IME_FLAG_NO_FULLSCREEN);
		passwordField.setTransformationMethod(PasswordTransformationMethod.getInstance());
		passwordField.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
		restoreText();

		dialogBuilder.setView(layout);

		// Null handlers here; onStart attaches the real ones so a wrong password does not close the
		// dialog.
		dialogBuilder.setPositiveButton(R.string.Ok, null);
		dialogBuilder.setNegativeButton(R.string.Cancel, null);

		return UiHelper.createInputDialog(dialogBuilder, passwordField, requireActivity(), true);
	}

	private void restoreText()
	{
		passwordField.setText(savedPassword);
		if (!TextUtils.isEmpty(savedPassword))
		{
			passwordField.setSelection(savedPassword.length());
		}
	}

	private void saveText()
	{
		savedPassword = passwordField.getText().toString();
	}

	public static void show(FragmentManager fm, Fragment target, int action, long profileGuid)
	{
		showInternal(fm, target, action, profileGuid, null, null);
	}

	public static void showWithExtra(FragmentManager fm, Fragment target, int action, long profileGuid, Serializable extra)
	{
		showInternal(fm, target, action, profileGuid, extra, null);
	}

	public static void showInternal(FragmentManager fm, Fragment target, int action, long profileGuid, Serializable extra, LockDialogListener listener)
	{
		// The listener is set on the existing or the new instance on every call; passing null, as
		// show and showWithExtra do, clears one set earlier.
		final ProfileLockDialog dialog = getOrCreate((ProfileLockDialog) fm.findFragmentByTag("dialogLockedProfile"), action, profileGuid, extra);
		dialog.setListener(listener);
		showFragment(fm, target, dialog);
	}

	public static void showWithListener(FragmentManager fm, Fragment target, int action, long profileGuid, LockDialogListener listener)
	{
		showInternal(fm, target, action, profileGuid, null, listener);
	}

	public static void showFragment(FragmentManager fm, Fragment target, ProfileLockDialog fragment)
	{
		// commit any pending fragment transactions
		fm.executePendingTransactions();

		if (!fragment.isAdded())
		{
			fragment.setTargetFragment(target, 0);
			// Allows state loss, so a show after the host has saved its state still adds the
			// dialog, though it can be dropped if that saved state is later restored.
			fm.beginTransaction().add(fragment, "dialogLockedProfile").commitAllowingStateLoss();
		}
	}

	/**
	 * Expects the guid's profile to exist; the message is the group's lock text followed by the
	 * prompt naming the current session profile.
	 */
	public void configurePasswordPrompt(AlertDialog.Builder builder, ChannelGroup group)
	{
		Profile subject = UserSession.findProfile(profileGuid);
		expectedPassword = subject.getPassword();
		builder.setTitle(R.string.PasswordNeeded);

		String message = getLockMessage(requireContext(), group) + " " + getString(R.string.EnterPasswordForProfileName).replace("${name}", UserSession.getProfileName());

		builder.setMessage(message);
	}

	public void setListener(LockDialogListener listener)
	{
		this.listener = listener;
	}

	/**
	 * On back or outside-touch cancel the listener is told for every action; for 306 the host also
	 * gets an empty bundle and the dialog is dismissed.
	 */
	@Override
	public void onCancel(DialogInterface dialog)
	{
		if (listener != null)
		{
			listener.onCancel();
		}

		if (action == 306)
		{
			notifyHost(action, new Bundle());
			dismiss();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		// Saved before teardown so onCreateDialog can restore it when this same instance rebuilds
		// its dialog.
		this.saveText();

		// dismiss queues the removal; showFragment runs pending transactions first, so this same
		// instance is no longer added and is added back, keeping its action, guid, listener and
		// saved text.
		FragmentManager fm = getParentFragmentManager();
		// dismiss dialogs
		this.dismiss();

		// display a copy of the dialog in the new orientation
		ProfileLockDialog.showFragment(fm, this.getTargetFragment(), this);
	}

	@Override
	public void onStart()
	{
		// super.onStart shows the dialog, and the buttons exist only after that, so the handlers
		// are attached here rather than in onCreateDialog.
		super.onStart();

		// apply the overriding listener that prevents the dialogs from dismissing automatically
		AlertDialog dialog = (AlertDialog) getDialog();
		if (dialog != null)
		{
			dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(view -> onPositiveClicked(view));

			dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(view -> onNegativeClicked(view));
		}
	}

	public interface ProfileLockCallback
	{
		void onUnlockResult(int targetId);
	}

	/**
	 * When set, it takes precedence over getTargetFragment() and getParentFragment(). Its onCancel
	 * runs on both Cancel and dialog cancel.
	 */
	public interface LockDialogListener
	{
		void onLockAction(int action, long guid);

		void onCancel();
	}

	/**
	 * Checked on getTargetFragment() and then on getParentFragment() when no LockDialogListener is
	 * set.
	 */
	public interface LockActionListener
	{
		void onLockAction(int action, long guid);
	}
}
