package app.channels;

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
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import java.util.ArrayList;

import app.channeledit.ChannelEditFragment;
import app.dialog.ScrollDividerFragment;
import app.model3.ChannelGroup;
import app.profiles.ProfileListFragment;
import app.profiles2.ProfileLockDialog;
import app.session.ChannelRegistry;
import app.session.ChannelRegistry2;
import app.session.SessionConfig;
import app.session.UserSession;
import app.util2.TextHelper;
import app.util2.ToastHelper;
import app.util2.UiHelper;

import tv.perception.clients.mobile.android.R;

/**
 * One fragment serves six dialog kinds, chosen by the "type" argument. Most handlers cast the
 * target fragment to ChannelEditFragment and act on its adapter.
 */
public class ChannelListActionDialog extends ScrollDividerFragment
{
    private int dialogType;
    private ChannelGroup tvOrRadio;
    private ArrayList<String> channels;
    private ArrayList<Integer> channelIds;
    private int afterAction;
    private boolean lock;
    private boolean deselect;
    private boolean passwordNeeded;
    private EditText inputField;


    /**
     * These values are stored under PARAM_TYPE.
     */
    private static final int TYPE_MOVE_CHANNELS_POSITION = 0;
    private static final int TYPE_LOCK_UNLOCK_CHANNELS = 1;
    private static final int TYPE_SKIP_DONT_SKIP_CHANNELS = 2;
    private static final int TYPE_MOVE_CHANNEL_NUMBER = 3;
    private static final int TYPE_UNSAVED_CHANGES_ALERT = 4;
    private static final int TYPE_LOCK_PASSWORD_NEEDED = 5;

    private static final String PARAM_TYPE = "type";

    /**
     * The positive button exists only once the dialog is shown, so it is rewired here rather than
     * in onCreateDialog. Replacing its listener stops AlertDialog's automatic dismiss, which keeps
     * the dialog open after a wrong password.
     */
    @Override public void onStart()
    {
        super.onStart();

        AlertDialog alertDialog = (AlertDialog) getDialog();

        // Override positive default button click to dismiss the dialog manually
        if (dialogType == TYPE_LOCK_PASSWORD_NEEDED && alertDialog != null)
            alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(this::onPasswordSubmitted);
    }

    @Override public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        // Missing keys read as 0, false or null. A missing type therefore behaves as
        // TYPE_MOVE_CHANNELS_POSITION.
        dialogType = getArguments().getInt(PARAM_TYPE);
        tvOrRadio = (ChannelGroup) getArguments().getSerializable("TvOrRadio");
        channels = (ArrayList<String>) getArguments().getSerializable("channels");
        channelIds = (ArrayList<Integer>) getArguments().getSerializable("channelIds");
        afterAction = getArguments().getInt("afterAction");
        lock = getArguments().getBoolean("lock");
        deselect = getArguments().getBoolean("deselect");
        passwordNeeded = getArguments().getBoolean("passwordNeeded");

        ViewGroup dialogLayout;
        AlertDialog.Builder builder = createDialogBuilder();

        switch (dialogType)
        {
            case TYPE_MOVE_CHANNELS_POSITION:
                // The title is pluralized by selection size, and the channel names are joined with
                // an ellipsis after three.
                builder.setTitle(TextHelper.pluralize(tvOrRadio == ChannelGroup.TV ? "MoveChannelToPositionInList" : "MoveChannelToPositionInListRadio", channels.size(), false).replace("${channels}", TextHelper.joinWithEllipsis(channels, 3)));
                // Logged-in sessions get only two options. Index 2 ("Move to number") exists only
                // when logged out, which matches the which == 2 branch in onMoveOptionSelected.
                int numItems = SessionConfig.isLoggedIn() ? 2 : 3;
                String[] items = new String[numItems];
                items[0] = getString(R.string.MoveToBeginningOfList);
                items[1] = getString(R.string.MoveToEndOfList);
                if (numItems > 2) items[2] = getString(R.string.MoveToNumber);
                builder.setItems(items, this::onMoveOptionSelected);
                builder.setNegativeButton(R.string.Cancel, null);
                break;

            case TYPE_LOCK_UNLOCK_CHANNELS:
                ArrayList<String> unlockedChannels = new ArrayList<>();
                // TV ids are looked up in ChannelRegistry2 and radio ids in ChannelRegistry. The
                // title counts and names only channels that are not currently protected.
                for (Integer channelId : channelIds)
                {
                    if (tvOrRadio == ChannelGroup.TV)
                    {
                        if (!ChannelRegistry2.getChannel(channelId).isProtected())
                            unlockedChannels.add(ChannelRegistry2.getChannel(channelId).getNameMedium(true));
                    }
                    else
                    {
                        if (!ChannelRegistry.getChannelOrEmpty(channelId).isProtected())
                            unlockedChannels.add(ChannelRegistry.getChannelOrEmpty(channelId).getNameMedium(true));
                    }
                }
                builder.setTitle(TextHelper.pluralize(tvOrRadio == ChannelGroup.TV ? "LockOrUnlockChannelInList" : "LockOrUnlockChannelInListRadio", unlockedChannels.size(), false).replace("${channels}", TextHelper.joinWithEllipsis(unlockedChannels, 3)));
                items = new String[] { getString(R.string.LockSelection), getString(R.string.UnlockSelection) };
                builder.setItems(items, this::onLockOptionSelected);
                builder.setNegativeButton(R.string.Cancel, null);
                break;

            case TYPE_SKIP_DONT_SKIP_CHANNELS:
                builder.setTitle(TextHelper.pluralize(tvOrRadio == ChannelGroup.TV ? "SkipOrDontSkipChannelInList" : "SkipOrDontSkipChannelInListRadio", channels.size(), false).replace("${channels}", TextHelper.joinWithEllipsis(channels, 3)));
                items = new String[] { getString(R.string.SkipSelection), getString(R.string.DontSkipSelection) };
                builder.setItems(items, this::onSkipOptionSelected);
                builder.setNegativeButton(R.string.Cancel, null);
                break;

            case TYPE_MOVE_CHANNEL_NUMBER:
                builder.setTitle(R.string.MoveToNumber);
                builder.setMessage(R.string.PleaseEnterNumber);
                dialogLayout = (ViewGroup) LayoutInflater.from(requireContext()).inflate(R.layout.dialog_edit_text, null);
                inputField = dialogLayout.findViewById(R.id.editText);
                inputField.setSingleLine();
                inputField.setInputType(InputType.TYPE_CLASS_NUMBER);
                inputField.setImeOptions(EditorInfo.IME_FLAG_NO_FULLSCREEN);
                // The 8-digit limit keeps the entered number below int range (at most 99,999,999)
                // for Integer.parseInt.
                inputField.setFilters(new InputFilter[] { new InputFilter.LengthFilter(8) });
                builder.setView(dialogLayout);
                builder.setPositiveButton(R.string.Ok, this::onMoveNumberConfirmed);
                builder.setNegativeButton(R.string.Cancel, null);
                // Input dialogs return here and skip builder.create() at the end.
                return UiHelper.createInputDialog(builder, inputField, getActivity(), true);

            case TYPE_UNSAVED_CHANGES_ALERT:
                builder.setTitle(R.string.UnsavedChanges);
                builder.setMessage(R.string.UnsavedChannelListMessage);
                builder.setPositiveButton(R.string.Leave, this::onLeaveConfirmed);
                builder.setNegativeButton(R.string.Cancel, null);
                break;

            case TYPE_LOCK_PASSWORD_NEEDED:
                builder.setTitle(R.string.PasswordNeeded);
                builder.setMessage(ProfileLockDialog.getLockMessage(requireActivity(), tvOrRadio) + " " + getString(R.string.EnterPasswordForProfileName).replace("${name}", UserSession.getProfileName()));
                dialogLayout = (ViewGroup) LayoutInflater.from(requireContext()).inflate(R.layout.dialog_edit_text_password, null);
                inputField = dialogLayout.findViewById(R.id.editText);
                inputField.setSingleLine();
                inputField.setInputType(InputType.TYPE_CLASS_NUMBER);
                inputField.setImeOptions(EditorInfo.IME_FLAG_NO_FULLSCREEN);
                inputField.setTransformationMethod(PasswordTransformationMethod.getInstance());
                inputField.setFilters(new InputFilter[] { new InputFilter.LengthFilter(10) });
                builder.setView(dialogLayout);
                // no positive button callback here, its click is handled in onStart
                builder.setPositiveButton(R.string.Ok, null);
                builder.setNegativeButton(R.string.Cancel, null);
                return UiHelper.createInputDialog(builder, inputField, getActivity(), true);
        }

        return builder.create();
    }

    private void onMoveOptionSelected(DialogInterface dialog, int which)
    {
        if (getTargetFragment() instanceof ChannelEditFragment)
        {
            if (which == 0) // Move to beginning of list
                ((ChannelEditFragment) getTargetFragment()).getAdapter().moveSelectedTo(0);
            else if (which == 1) // Move to end of list
                ((ChannelEditFragment) getTargetFragment()).getAdapter().moveSelectedTo(Integer.MAX_VALUE);
            else if (which == 2) // Move to number
                ((ChannelEditFragment) getTargetFragment()).showChannelsDialog(TYPE_MOVE_CHANNEL_NUMBER, channels);
        }

        dismiss();
    }

    private void onLockOptionSelected(DialogInterface dialog, int which)
    {
        if (which == 0) // Lock selection
        {
            // When a password is required, a lock dialog is shown instead of changing the lock
            // state directly.
            if (passwordNeeded)
                ((ChannelEditFragment) getTargetFragment()).showLockDialog(channelIds, true, true);
            else
                ((ChannelEditFragment) getTargetFragment()).getAdapter().setLockedForSelected(true);
        }
        else if (which == 1) // Unlock selection
        {
           if (passwordNeeded)
                ((ChannelEditFragment) getTargetFragment()).showLockDialog(channelIds, false, true);
            else
                ((ChannelEditFragment) getTargetFragment()).getAdapter().setLockedForSelected(false);
        }

        dismiss();
    }

    private void onSkipOptionSelected(DialogInterface dialog, int which)
    {
        if (which == 0) // Skip selection
            ((ChannelEditFragment) getTargetFragment()).getAdapter().setSkippedForSelected(true);
        else if (which == 1) // Don't skip selection
            ((ChannelEditFragment) getTargetFragment()).getAdapter().setSkippedForSelected(false);

        dismiss();
    }

    private void onMoveNumberConfirmed(DialogInterface dialog, int which)
    {
        String inputNumber = inputField.getText().toString();
        int number = Integer.parseInt(inputNumber);
        ((ChannelEditFragment) getTargetFragment()).getAdapter().moveSelectedTo(number);

        dismiss();
    }

    private void onLeaveConfirmed(DialogInterface dialog, int which)
    {
        // An afterAction of -1 means leave the target fragment. Any other value is an item index
        // forwarded to the parent's onItemClick with null views and id -1.
        if (afterAction == -1)
        {
            if (getTargetFragment() != null)
                getTargetFragment().getChildFragmentManager().popBackStack();
        }
        else if (getParentFragment() instanceof ProfileListFragment) // click on item
        {
            // Saving is turned off before the item click is forwarded.
            if (getTargetFragment() instanceof ChannelEditFragment)
                ((ChannelEditFragment) getTargetFragment()).setSaveEnabled(false);

            ((AdapterView.OnItemClickListener) getParentFragment()).onItemClick(null, null, afterAction, -1L);
        }
    }

    private void onPasswordSubmitted(View view)
    {
        // On a match, passwordNeeded is cleared first so later lock actions skip the prompt, and
        // then the pending lock state is applied. On a mismatch, the field is cleared, a toast is
        // shown, and the dialog stays open.
        if (inputField.getText().toString().equals(UserSession.getProfilePassword()))
        {
            if (getTargetFragment() instanceof ChannelEditFragment)
            {
                ((ChannelEditFragment) getTargetFragment()).setPasswordNeeded(false);
                ((ChannelEditFragment) getTargetFragment()).getAdapter().setLockedForIds(channelIds, lock, deselect);
            }

            dismiss();
        }
        else
        {
            inputField.setText("");
            ToastHelper.getInstance().showResource(R.string.IncorrectPasswordMessage, Toast.LENGTH_SHORT);
        }
    }
}
