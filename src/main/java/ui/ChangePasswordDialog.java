/*
 * Shows an alert dialog with three password fields (current, new, repeat) and changes the session
 * profile's password. The positive button is enabled only while all three fields are non-empty. A
 * click checks the current password against UserSession and checks that the new password matches
 * the repeat before SetPasswordTask sends it in the background. On success the task stores the new
 * password in UserSession and closes the dialog; on an API error it shows an error dialog. A
 * configuration change saves the field contents, then dismisses and re-shows the dialog so
 * onCreateDialog can put them back.
 */
package ui;

import android.app.Dialog;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;

import java.lang.ref.WeakReference;

import app.ui.binding.ProfilePasswordChangeBinding;
import app.dialog.MessageDialogFragment;
import app.dialog.ScrollDividerFragment;
import app.session.UserSession;
import app.async.AsyncTask;
import app.util2.ToastHelper;
import app.util2.UiHelper;

import tv.perception.android.App;
import tv.perception.android.net.ApiClient;
import tv.perception.android.net.ApiResponse;
import tv.perception.clients.mobile.android.R;

public class ChangePasswordDialog extends ScrollDividerFragment
        implements View.OnClickListener, TextWatcher {

    /**
     * Sends the new password to ApiClient.setProfilePassword for the session's current profile off
     * the UI thread and applies the result to the dialog. It holds the dialog only weakly, so a
     * result that arrives after the dialog is gone is dropped.
     */
    private static class SetPasswordTask extends AsyncTask<Void, ApiResponse> {

        private final String password;
        private final WeakReference<ChangePasswordDialog> dialogRef;

        SetPasswordTask(ChangePasswordDialog dialog, String password) {
            this.password = password;
            this.dialogRef = new WeakReference<>(dialog);
        }

        @Override
        public ApiResponse doInBackground(Void... arg) {
            return ApiClient.setProfilePassword(UserSession.getProfileGuid(), password);
        }

        @Override
        public void onPostExecute(ApiResponse response) {
            // A null response ends the task with no message and leaves the dialog open.
            if (response == null) {
                return;
            }

            if (dialogRef != null && dialogRef.get() != null) {
                ChangePasswordDialog dialog = dialogRef.get();

                // Error type 0 counts as success. The new password is stored in UserSession before
                // dismissing, so a later check in onClick compares against the new value.
                if (response.getErrorType() != 0) {
                    MessageDialogFragment.showApiError(dialog.getParentFragmentManager(), response);
                } else {
                    ToastHelper.getInstance().showResource(R.string.PasswordChangedSuccessfully, Toast.LENGTH_SHORT);
                    UserSession.setProfilePassword(password);
                    dialog.dismiss();
                }
            }
        }
    }

    private static final String FRAGMENT_TAG = "a";

    private SetPasswordTask passwordTask;
    private ProfilePasswordChangeBinding binding;
    /**
     * These Editables are filled by saveFields and put back by restoreFields when onCreateDialog
     * rebuilds the views after a configuration change. They are still null when the dialog is
     * first created.
     */
    private Editable savedCurrentPassword;
    private Editable savedNewPassword;
    private Editable savedConfirmPassword;

    private void startPasswordChange() {
        // An earlier task that is still active is cancelled before a new one replaces it in
        // passwordTask.
        if (passwordTask != null && passwordTask.isActive()) {
            passwordTask.cancel();
        }
        passwordTask = new ChangePasswordDialog.SetPasswordTask(
                this, binding.newPasswordInput.getText().toString());
        passwordTask.execute();
    }

    private static ChangePasswordDialog newInstance() {
        return new ChangePasswordDialog();
    }

    private void updateSubmitButton() {
        // getDialog() is still null while onCreateDialog runs, for example when restoreFields
        // fires onTextChanged, so those calls change nothing. onStart runs this again once the
        // dialog is shown.
        AlertDialog dialog = (AlertDialog) getDialog();

        if (dialog != null) {
            View button = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
            // Replacing the positive button's own listener keeps AlertDialog from dismissing on
            // every click, so the dialog stays open when onClick rejects the input.
            button.setOnClickListener(this);

            UiHelper.setImeActionButton(getString(R.string.Change),
                    binding.newPasswordRepeatInput, this, button);

            // Each field must hold at least one character. For example, old "abc", new "x" and
            // repeat "" keep the button disabled.
            if (TextUtils.isEmpty(binding.oldPasswordInput.getText()) ||
                    TextUtils.isEmpty(binding.newPasswordInput.getText()) ||
                    TextUtils.isEmpty(binding.newPasswordRepeatInput.getText())) {
                button.setEnabled(false);
            } else {
                button.setEnabled(true);
            }
        }
    }

    private void restoreFields() {
        binding.oldPasswordInput.setText(savedCurrentPassword);
        binding.newPasswordInput.setText(savedNewPassword);
        binding.newPasswordRepeatInput.setText(savedConfirmPassword);
    }

    private void saveFields() {
        savedCurrentPassword = binding.oldPasswordInput.getText();
        savedNewPassword = binding.newPasswordInput.getText();
        savedConfirmPassword = binding.newPasswordRepeatInput.getText();
    }

    public static void show(FragmentManager fm) {
        // Nothing happens once the manager has saved its state. An existing dialog under
        // FRAGMENT_TAG is reused rather than created again.
        if (fm != null && !fm.isStateSaved()) {
            ChangePasswordDialog dialog =
                    (ChangePasswordDialog) fm.findFragmentByTag(FRAGMENT_TAG);

            if (dialog == null) {
                dialog = newInstance();
                dialog.setRetainInstance(false);
            }

            // Applies pending transactions, such as the removal queued by dismiss() in
            // onConfigurationChanged, so isAdded() reflects them before the dialog is added.
            fm.executePendingTransactions();

            if (!dialog.isAdded()) {
                fm.beginTransaction().add(dialog, FRAGMENT_TAG).commitAllowingStateLoss();
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onClick(View v) {
        // The checks run in order and the comparisons are exact, so "Pass" and "pass" differ. A
        // wrong current password clears only that field. A mismatch between new and repeat clears
        // both new fields. The request starts only when both checks pass.
        if (!binding.oldPasswordInput.getText().toString().equals(UserSession.getProfilePassword())) {
            binding.oldPasswordInput.setText("");
            binding.oldPasswordInput.requestFocus();
            ToastHelper.getInstance().showResource(R.string.IncorrectPasswordMessage, Toast.LENGTH_SHORT);
        } else if (!binding.newPasswordInput.getText().toString().equals(
                binding.newPasswordRepeatInput.getText().toString())) {
            binding.newPasswordInput.setText("");
            binding.newPasswordRepeatInput.setText("");
            binding.newPasswordInput.requestFocus();
            ToastHelper.getInstance().showResource(R.string.NewPasswordVerificationMessage, Toast.LENGTH_SHORT);
        } else {
            startPasswordChange();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Saves the typed text, then dismisses and re-shows through the same manager.
        // onCreateDialog then builds views for the new configuration and restores the text.
        saveFields();

        FragmentManager fm = getParentFragmentManager();
        dismiss();
        show(fm);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        updateSubmitButton();
    }

    @Override
    public void onStart() {
        super.onStart();
        App.trackScreenName(getString(R.string.GaProfilePasswordChange));

        // Runs after super.onStart() has shown the dialog, so the positive button exists and gets
        // its listener and enabled state.
        updateSubmitButton();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = createDialogBuilder();
        builder.setTitle(R.string.ChangeProfilePassword);
        // Both button listeners are null here; updateSubmitButton later attaches onClick to the
        // positive button.
        builder.setNegativeButton(R.string.Cancel, null);
        builder.setPositiveButton(R.string.ChangeProfilePassword, null);

        binding = ProfilePasswordChangeBinding.inflate(getLayoutInflater());
        LinearLayout rootView = binding.getRoot();

        // IME_FLAG_NO_FULLSCREEN asks the keyboard not to switch to its fullscreen extract mode,
        // so the dialog stays visible while typing.
        binding.oldPasswordInput.setImeOptions(EditorInfo.IME_FLAG_NO_FULLSCREEN);
        binding.newPasswordInput.setImeOptions(EditorInfo.IME_FLAG_NO_FULLSCREEN);
        binding.newPasswordRepeatInput.setImeOptions(EditorInfo.IME_FLAG_NO_FULLSCREEN);
        // Every edit in any of the three fields reaches onTextChanged, which re-evaluates the
        // submit button.
        binding.oldPasswordInput.addTextChangedListener(this);
        binding.newPasswordInput.addTextChangedListener(this);
        binding.newPasswordRepeatInput.addTextChangedListener(this);

        restoreFields();
        bindDividers(rootView);

        builder.setView(rootView);
        return builder.create();
    }

    @Override
    public void onDestroy() {
        // Cancels a request that is still running when the fragment is destroyed.
        if (passwordTask != null && passwordTask.isActive()) {
            passwordTask.cancel();
            passwordTask = null;
        }

        super.onDestroy();
    }
}
