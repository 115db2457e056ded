/*
 * Asks the user to confirm resetting one channel setting, then resets it on the server. Types 1 to
 * 4 cover order, locking, skipping and favourites for TV, and types 11 to 14 cover the same for
 * radio. The type comes from the arguments that show sets and picks the message; the two locking
 * types also add a masked numeric field that must match the profile password. The confirm button's
 * handler is installed in onStart, so the dialog stays open until ResetChannelsTask reports
 * success. The task then reloads the group's channels and either shows a toast and dismisses or
 * opens an error dialog with retry.
 */
package ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;

import java.lang.ref.WeakReference;

import app.async.AsyncTask;
import app.dialog.MessageDialogFragment;
import app.dialog.ScrollDividerFragment;
import app.model3.ChannelGroup;
import app.session.UserSession;
import app.util2.ToastHelper;
import app.util2.UiHelper;

import tv.perception.android.net.ApiClient;
import tv.perception.android.net.ApiResponse;
import tv.perception.clients.mobile.android.R;

public class ResetDialogFragment extends ScrollDividerFragment {

    /**
     * Combined with the type in show, so each reset type gets its own fragment tag and a shown
     * dialog of one type is not reused for another.
     */
    private static final String TAG = "o";

    private ResetChannelsTask resetTask;
    /**
     * Created only for types 2 and 12; onConfirmClicked reads it only for those types.
     */
    private EditText passwordField;

    private int type;

    private static ResetDialogFragment createInstance() {
        return new ResetDialogFragment();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Read on every creation from the arguments set in show, so the type survives recreation
        // of the dialog.
        type = getArguments().getInt("type");

        AlertDialog.Builder builder = createDialogBuilder();
        builder.setTitle(R.string.ConfirmReset);

        builder.setNegativeButton(R.string.Cancel, null);
        switch (type) {
            case 1:
                builder.setMessage(R.string.ConfirmTvChannelsOrderReset);
                // A null listener here only makes the button appear; onStart replaces its click
                // handler.
                builder.setPositiveButton(R.string.Confirm, null);
                break;
            case 2:
                builder.setMessage(R.string.ConfirmTvChannelsLockingResetWithPassword);

                ViewGroup view = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.dialog_edit_text_password, null);
                passwordField = (EditText) view.findViewById(R.id.editText);
                passwordField.setSingleLine();
                // The password field takes digits only, masks them and caps input at 10
                // characters.
                passwordField.setInputType(InputType.TYPE_CLASS_NUMBER);
                passwordField.setImeOptions(EditorInfo.IME_FLAG_NO_FULLSCREEN);
                passwordField.setTransformationMethod(PasswordTransformationMethod.getInstance());
                passwordField.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});

                builder.setView(view);
                builder.setPositiveButton(R.string.Confirm, null);
                builder.setNegativeButton(R.string.Cancel, null);
                // Returns early with UiHelper's dialog around the password field instead of
                // builder.create().
                return UiHelper.createInputDialog(builder, passwordField, requireActivity(), true);
            case 3:
                builder.setMessage(R.string.ConfirmTvChannelsSkippingReset);
                builder.setPositiveButton(R.string.Confirm, null);
                break;
            case 4:
                builder.setMessage(R.string.ConfirmTvChannelsFavoritesReset);
                builder.setPositiveButton(R.string.Confirm, null);
                break;
            case 11:
                builder.setMessage(R.string.ConfirmRadioChannelsOrderReset);
                builder.setPositiveButton(R.string.Confirm, null);
                break;
            case 12:
                // Same password dialog as type 2, for radio channels.
                builder.setMessage(R.string.ConfirmRadioChannelsLockingResetWithPassword);

                ViewGroup dialogView = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.dialog_edit_text_password, null);
                passwordField = (EditText) dialogView.findViewById(R.id.editText);
                passwordField.setSingleLine();
                passwordField.setInputType(InputType.TYPE_CLASS_NUMBER);
                passwordField.setImeOptions(EditorInfo.IME_FLAG_NO_FULLSCREEN);
                passwordField.setTransformationMethod(PasswordTransformationMethod.getInstance());
                passwordField.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});

                builder.setView(dialogView);
                builder.setPositiveButton(R.string.Confirm, null);
                builder.setNegativeButton(R.string.Cancel, null);
                return UiHelper.createInputDialog(builder, passwordField, requireActivity(), true);
            case 13:
                builder.setMessage(R.string.ConfirmRadioChannelsSkippingReset);
                builder.setPositiveButton(R.string.Confirm, null);
                break;
            case 14:
                builder.setMessage(R.string.ConfirmRadioChannelsFavoritesReset);
                builder.setPositiveButton(R.string.Confirm, null);
                break;
        }
        return builder.create();
    }

    /**
     * A wrong password clears the field and shows a toast but leaves the dialog open for another
     * try; other types reset straight away.
     */
    private void onConfirmClicked(View view) {
        // Locking resets require the profile password
        if (type == 2 || type == 12) {
            String password = passwordField.getText().toString();
            String profilePassword = UserSession.getProfilePassword();
            // Plain string comparison; if the session has no password (null), equals is false and
            // the reset is refused.
            if (password.equals(profilePassword)) {
                performReset();
            } else {
                passwordField.setText("");
                ToastHelper.getInstance().showResource(R.string.IncorrectPasswordMessage, Toast.LENGTH_SHORT);
            }
        } else {
            performReset();
        }
    }

    private void performReset() {
        // Each Confirm tap that gets here cancels a still-running reset and starts a fresh one.
        if (resetTask != null && resetTask.isActive()) {
            resetTask.cancel();
        }
        resetTask = new ResetChannelsTask(this, type);
        resetTask.execute();
    }

    /**
     * Reuses a fragment already registered under the type's tag and gives arguments only to a new
     * one. Pending transactions run first so isAdded reflects a show still in flight. Nothing is
     * shown once the manager's state is saved, when a fragment transaction can no longer be
     * committed normally.
     */
    public static void show(FragmentManager fragmentManager, int type) {
        Bundle args = new Bundle();
        args.putInt("type", type);
        ResetDialogFragment dialog;

        String fragmentTag = TAG + type;
        dialog = (ResetDialogFragment) fragmentManager.findFragmentByTag(fragmentTag);
        if (dialog == null) {
            dialog = ResetDialogFragment.createInstance();
            dialog.setArguments(args);
            dialog.setRetainInstance(false);
        }
        fragmentManager.executePendingTransactions();

        if (!dialog.isAdded() && !fragmentManager.isStateSaved()) {
            dialog.show(fragmentManager, fragmentTag);
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // DialogFragment shows the dialog in super.onStart, so the buttons exist now. Replacing
        // the positive button's click listener stops AlertDialog from dismissing on click, so a
        // wrong password or a failed reset keeps the dialog open.
        AlertDialog dialog = (AlertDialog) getDialog();
        if (dialog != null) {
            Button positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
            positiveButton.setOnClickListener(this::onConfirmClicked);
        }
    }

    /**
     * Static with a weak reference so a running request does not keep the dialog alive.
     */
    private static class ResetChannelsTask extends AsyncTask<Integer, ApiResponse> {

        private final WeakReference<ResetDialogFragment> fragmentRef;
        private final int type;

        ResetChannelsTask(ResetDialogFragment fragment, int type) {
            this.fragmentRef = new WeakReference<>(fragment);
            this.type = type;
        }

        @Override
        public ApiResponse doInBackground(Integer... params) {
            // Stays null for a type with no case, and onPostExecute then returns without any
            // message.
            ApiResponse response = null;
            switch (type) {
                case 1:
                    // Each case sends null as the new value for its setting and channel group.
                    response = ApiClient.setChannelsOrder(ChannelGroup.TV, null);
                    break;
                case 2:
                    response = ApiClient.setLockedChannels(ChannelGroup.TV, null);
                    break;
                case 3:
                    response = ApiClient.setSkippedChannels(ChannelGroup.TV, null);
                    break;
                case 4:
                    response = ApiClient.setFavoriteChannels(ChannelGroup.TV, null);
                    break;
                case 11:
                    response = ApiClient.setChannelsOrder(ChannelGroup.RADIO, null);
                    break;
                case 12:
                    response = ApiClient.setLockedChannels(ChannelGroup.RADIO, null);
                    break;
                case 13:
                    response = ApiClient.setSkippedChannels(ChannelGroup.RADIO, null);
                    break;
                case 14:
                    response = ApiClient.setFavoriteChannels(ChannelGroup.RADIO, null);
                    break;
            }
            // After a successful reset the returned response is the one from reloading the group's
            // channels, so the success toast depends on the reload succeeding too. A failed reset
            // returns its own response.
            if (response != null && response.getErrorType() == 0) {
                // Types 1 to 4 are TV; every other type that reaches here (11 to 14) is radio.
                if (type == 1
                        || type == 2
                        || type == 3
                        || type == 4) {
                    return ApiClient.getAllChannels(ChannelGroup.TV, 0L);
                } else {
                    return ApiClient.getAllChannels(ChannelGroup.RADIO, 0L);
                }
            }
            return response;
        }

        @Override
        public void onPostExecute(ApiResponse response) {
            if (response == null) {
                return;
            }
            // Nothing is shown if the dialog was collected or detached while the request ran.
            if (fragmentRef == null || fragmentRef.get() == null || !fragmentRef.get().isAdded()) {
                return;
            }
            ResetDialogFragment dialogFragment = fragmentRef.get();
            if (response.getErrorType() == 0) {
                String toastMessage = null;
                // Every type that reaches this switch has a case, because types without one left
                // the response null and returned above.
                switch (type) {
                    case 1:
                        toastMessage = dialogFragment.getString(R.string.TvChannelsOrderResetSuccessful);
                        break;
                    case 2:
                        toastMessage = dialogFragment.getString(R.string.TvChannelsLockingResetSuccessful);
                        break;
                    case 3:
                        toastMessage = dialogFragment.getString(R.string.TvChannelsSkippingResetSuccessful);
                        break;
                    case 4:
                        toastMessage = dialogFragment.getString(R.string.TvChannelsFavoritesResetSuccessful);
                        break;
                    case 11:
                        toastMessage = dialogFragment.getString(R.string.RadioChannelsOrderResetSuccessful);
                        break;
                    case 12:
                        toastMessage = dialogFragment.getString(R.string.RadioChannelsLockingResetSuccessful);
                        break;
                    case 13:
                        toastMessage = dialogFragment.getString(R.string.RadioChannelsSkippingResetSuccessful);
                        break;
                    case 14:
                        toastMessage = dialogFragment.getString(R.string.RadioChannelsFavoritesResetSuccessful);
                        break;
                }
                ToastHelper.getInstance().show(toastMessage, Toast.LENGTH_SHORT);
                // The dialog closes only on success.
                dialogFragment.dismiss();
            } else {
                // On failure the dialog stays open, and the error code, message and type are
                // passed to the retry dialog.
                MessageDialogFragment.showDialogWithRetry(dialogFragment.getParentFragmentManager(),
                        response.getErrorType(), response.getError().getMessage(), type);
            }
        }
    }
}
