/*
 * Shows a dialog that starts an immediate recording on one channel and then lets the user change
 * its length, remove it or stop it. Each user action becomes a command that onCommand runs through
 * a LoaderManager loader whose id is the command constant, and onCreateLoader makes the matching
 * ApiClient call on a background thread. onLoadFinished turns the response into a new state, and
 * refreshScreen redraws the title, message, spinner and both buttons from that state and the
 * shared recording field. The start command is sent when the dialog is first shown, so the buttons
 * and recording exist before any other command can be issued.
 */
package app.audio;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.AsyncTaskLoader;
import androidx.loader.content.Loader;

import app.home.BaseFragment;
import app.receivers.EventNotifier;
import app.session.ChannelRegistry2;
import app.util2.CountryProvider;
import app.util2.DateTimeText;
import app.util2.TextHelper;
import app.util2.ToastHelper;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import tv.perception.android.App;
import tv.perception.android.model.PvrCurrentRecording;
import tv.perception.android.net.ApiClient;
import tv.perception.android.net.ApiResponse;
import tv.perception.android.net.PvrRecNowStartResponse;
import tv.perception.clients.mobile.android.R;

public class RecordNowDialogFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<ApiResponse>,
        AdapterView.OnItemSelectedListener {
    /**
     * These values are also the loader ids, so a second request of the same kind replaces the
     * first while requests of different kinds keep separate loaders.
     */
    private static final int COMMAND_START = 0;
    private static final int COMMAND_UPDATE = 1;
    private static final int COMMAND_DELETE = 2;
    private static final int COMMAND_STOP = 3;
    /**
     * STATE_IN_PROGRESS means this dialog started the recording, while STATE_DELETE means a
     * recording was already running or its length was just updated; the two differ only in the
     * message, the spinner floor and the Remove or Stop wording.
     */
    private static final int STATE_STARTED = 0;
    private static final int STATE_IN_PROGRESS = 1;
    private static final int STATE_DELETE = 2;
    private static final int STATE_ERROR = 3;
    private static final int STATE_DELETE_REQUEST = 4;
    private static final int STATE_STOP_REQUEST = 5;
    private View throbberView;
    private View contentLayout;
    private TextView messageView;
    private Button primaryButton;
    private Button secondaryButton;
    private int channelId;
    /**
     * Read by refreshScreen and updateButtons; every handler that changes it calls refreshScreen
     * afterwards.
     */
    private int state = STATE_STARTED;
    private Spinner durationSpinner;
    private TextView untilView;
    /**
     * Holds the elapsed recording time, not a wall-clock time; durations shorter than this are
     * dropped from the spinner.
     */
    private long startTimeMillis = 0;
    /**
     * Set only from a start response, so update, delete and stop handlers rely on a start having
     * finished first.
     */
    private PvrCurrentRecording recording;
    /**
     * Filled from a failed response and shown in STATE_ERROR; a null or empty value falls back to
     * a generic text.
     */
    private String errorMessage;

    private void onDeleteCancelClicked(View v) {
        // Cancel delete operation.
        state = STATE_IN_PROGRESS;
        refreshScreen();
    }

    private void onStopClicked(View v) {
        Bundle args = new Bundle();
        args.putInt("channelId", recording.getChannelId());
        onCommand(COMMAND_STOP, args);
    }

    private void onStopCancelClicked(View v) {
        // Cancel stop operation.
        state = STATE_DELETE;
        refreshScreen();
    }

    private void onErrorCloseClicked(View v) {
        dismiss();
    }

    private void onCloseClicked(View v) {
        dismiss();
    }

    private void onUpdateClicked(View v) {
        Bundle args = new Bundle();
        args.putInt("channelId", recording.getChannelId());
        args.putLong("duration", getSelectedDuration());
        onCommand(COMMAND_UPDATE, args);
    }

    private void onRemoveOrStopClicked(View v) {
        // A recording this dialog started leads to the remove prompt, any other to the stop
        // prompt.
        state = state == STATE_IN_PROGRESS ? STATE_DELETE_REQUEST : STATE_STOP_REQUEST;
        refreshScreen();
    }

    private void setupDurationSpinner(long timePassedMillis) {
        // Must be stored before the adapter is built, because getDurationTexts and
        // getAvailableDurations both filter by it and their results have to line up index by
        // index.
        startTimeMillis = timePassedMillis;
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), R.layout.spinner_textview,
                getDurationTexts());
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        durationSpinner.setAdapter(adapter);
        // A recording without a length is treated as 7200000 ms, the same two hours the start
        // command requests.
        long currentValue = recording.getDuration() == 0 ? 7200000 : recording.getDuration();
        String[] values = getAvailableDurations();
        // If the current length is not among the offered values, the first offered value is
        // selected.
        int selection = 0;
        for (int i = 0; i < values.length; i++) {
            if (Long.parseLong(values[i]) == currentValue) {
                selection = i;
                break;
            }
        }
        durationSpinner.setSelection(selection);
    }

    public static void showForChannel(FragmentManager manager, int channelId) {
        // The tag is per channel, so asking again for the same channel reuses the existing
        // fragment instead of stacking a second dialog.
        String tag = "dialogRecNow" + channelId;
        RecordNowDialogFragment fragment = (RecordNowDialogFragment)manager.findFragmentByTag(tag);
        if (fragment == null) {
            fragment = new RecordNowDialogFragment();
            Bundle args = new Bundle();
            args.putInt("channelId", channelId);
            fragment.setArguments(args);
            fragment.setShowsDialog(false);
        }
        // Running pending transactions first makes isAdded see a show that was committed but not
        // yet executed, so two quick calls cannot add the dialog twice.
        manager.executePendingTransactions();
        if (!fragment.isAdded()) {
            fragment.show(manager, tag);
        }
    }

    private void updateButtons() {
        // The end time shown is the recording start plus the selected duration, e.g. a 20:00 start
        // with 3600000 selected shows 21:00.
        untilView.setText(getString(R.string.SetUntil).replace("${time}",
                DateTimeText.formatTime(recording.getStartTime() + getSelectedDuration())));
        primaryButton.setVisibility(View.VISIBLE);
        // When the selection equals the stored length there is nothing to send, so the primary
        // button only closes; any other selection turns it into Update.
        if (getSelectedDuration() == recording.getDuration()) {
            primaryButton.setText(state == STATE_IN_PROGRESS ? R.string.Close : R.string.Ok);
            primaryButton.setOnClickListener(view -> this.onCloseClicked(view));
        } else {
            primaryButton.setText(R.string.Update);
            primaryButton.setOnClickListener(view -> this.onUpdateClicked(view));
        }
        secondaryButton.setVisibility(View.VISIBLE);
        secondaryButton.setText(state == STATE_IN_PROGRESS ? R.string.Remove : R.string.Stop);
        secondaryButton.setOnClickListener(v -> onRemoveOrStopClicked(v));
    }

    private String[] getDurationTexts() {
        String[] values = getResources().getStringArray(R.array.record_now_duration_values);
        String[] texts = getResources().getStringArray(R.array.record_now_duration_texts);
        // Counts only the leading run of values below the elapsed time; the loop stops at the
        // first value that is not smaller, so the array is expected in ascending order.
        int count = 0;
        for (String value : values) {
            if (Long.parseLong(value) < startTimeMillis) {
                count++;
            } else {
                break;
            }
        }
        String[] localized = new String[texts.length];
        int i = 0;
        for (String text : texts) {
            // The number is taken from the first space-separated token of each text, and a
            // non-numeric token makes parseInt throw.
            int value = Integer.parseInt(text.split(" ")[0].trim());
            String toReplace = text.contains("${hour}") ? "${hour}" : "${minute}";
            String pluralize = text.contains("${hour}") ? "Hour" : "Minute";
            localized[i++] = CountryProvider.localizeDigits(String.valueOf(value) ) + " " +
                    TextHelper.pluralize(pluralize, value, false).replace(toReplace,
                    CountryProvider.localizeDigits(String.valueOf(value)));
        }
        // Keeps at least one entry even when every duration is shorter than the elapsed time, e.g.
        // with three values all too short count drops from 3 to 2 and only the longest remains.
        count = Math.min(values.length - 1, count);
        String[] result = new String[values.length - count];
        System.arraycopy(localized, count, result, 0, values.length - count);
        return result;
    }

    /**
     * Applies the same leading-run cut as getDurationTexts, e.g. with values 1800000, 3600000 and
     * 7200000 and 3000000 ms elapsed, count is 1 and 3600000 and 7200000 are offered.
     */
    private String[] getAvailableDurations() {
        String[] values = getResources().getStringArray(R.array.record_now_duration_values);
        int count = 0;
        for (String value : values) {
            if (Long.parseLong(value) < startTimeMillis) {
                count++;
            } else {
                break;
            }
        }
        count = Math.min(values.length - 1, count);
        String[] result = new String[values.length - count];
        System.arraycopy(values, count, result, 0, values.length - count);
        return result;
    }

    private long getSelectedDuration() {
        String[] values = getAvailableDurations();
        // Recomputes the list each time, so the spinner position maps to the right value only
        // while startTimeMillis matches the one the adapter was built with.
        String duration = values[durationSpinner.getSelectedItemPosition()];
        return Long.parseLong(duration);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        LoaderManager loaderManager = getLoaderManager();
        // Reattach to a start request that is still running.
        if (loaderManager.getLoader(COMMAND_START) != null) {
            loaderManager.initLoader(COMMAND_START, null, this);
        }

        channelId = getArguments().getInt("channelId");
        ViewGroup content = (ViewGroup)LayoutInflater.from(getContext()).inflate(R.layout.rec_now_dialog, null, false);
        throbberView = content.findViewById(R.id.throbberDesc);
        contentLayout = content.findViewById(R.id.layout);
        messageView = content.findViewById(R.id.message);
        durationSpinner = content.findViewById(R.id.spinner);
        durationSpinner.setOnItemSelectedListener(this);
        untilView = content.findViewById(R.id.until);
        AlertDialog.Builder builder = new MaterialAlertDialogBuilder(getActivity(),
                R.style.ThemeForaDialog_Dark);
        // Single-space texts make the builder create the title and both buttons, which
        // onDialogShown later fetches and refreshScreen relabels.
        builder.setTitle(" ");
        builder.setView(content);
        builder.setNegativeButton(" ", null);
        builder.setPositiveButton(" ", null);
        setCancelable(true);
        AlertDialog dialog = builder.create();
        // Buttons can only be fetched once the dialog is shown, so the first command is sent from
        // this listener rather than from onCreateDialog.
        dialog.setOnShowListener(di -> this.onDialogShown(dialog, channelId, di));
        App.trackScreenName(this.getString(R.string.GaPvrRecNow));
        return dialog;
    }

    private void onDialogShown(AlertDialog dialog, int channelId, DialogInterface di) {
        primaryButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        secondaryButton = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        // Resets to the waiting view so the throbber shows while the start request runs.
        state = STATE_STARTED;
        refreshScreen();
        Bundle args = new Bundle();
        args.putInt("channelId", channelId);
        // Each start asks for two hours; the user can change this afterwards through the spinner
        // and an update command.
        args.putLong("duration", DateUtils.HOUR_IN_MILLIS * 2);
        onCommand(COMMAND_START, args);
    }

    private void onDeleteClicked(View v) {
        Bundle args = new Bundle();
        args.putInt("channelId", recording.getChannelId());
        onCommand(COMMAND_DELETE, args);
    }

    @Override
    public void onLoaderReset(@NonNull Loader<ApiResponse> loader) {

    }

    @Override
    public void onLoadFinished(@NonNull Loader<ApiResponse> loader, ApiResponse apiResponse) {
        // An error type of 0 is the only success path; all others go to the special start case or
        // to STATE_ERROR.
        if (apiResponse.getErrorType() == 0) {
            switch (loader.getId()) {
                case COMMAND_START:
                    App.sendButtonEvent(R.string.GaPvrRecordNowAdd, 0);
                    recording = ((PvrRecNowStartResponse)apiResponse).getRecording();
                    state = STATE_IN_PROGRESS;
                    refreshScreen();
                    break;
                case COMMAND_UPDATE:
                    // The local copy takes the new length so updateButtons sees no difference and
                    // switches the primary button back to closing.
                    recording.setDuration(getSelectedDuration());
                    state = STATE_DELETE;
                    refreshScreen();
                    break;
                case COMMAND_STOP:
                case COMMAND_DELETE:
                    // Dismiss commits a fragment transaction, which is not allowed inside a loader
                    // callback, so it is posted to run after this method returns.
                    new Handler().post(this::dismiss);
                    ToastHelper.getInstance().showResource(loader.getId() == COMMAND_DELETE ?
                            R.string.RecNowDeleted : R.string.RecNowStopped, Toast.LENGTH_SHORT);
                    break;
            }
            // Sent only on success so that other screens refresh their lists of recent recordings.
            EventNotifier.notifyRecentRecordingsChanged(RecordNowDialogFragment.class.getSimpleName());
        } else if (loader.getId() == COMMAND_START &&
                apiResponse.getErrorType() == 32) {
            // A recording is already running on this channel.
            recording = ((PvrRecNowStartResponse)apiResponse).getRecording();
            state = STATE_DELETE;
            refreshScreen();
        } else {
            errorMessage = apiResponse.getError().getMessage();
            state = STATE_ERROR;
            refreshScreen();
        }
        // Destroying the finished loader keeps its result from being delivered again and lets
        // onCreateDialog find a start loader only while one is still pending.
        getLoaderManager().destroyLoader(loader.getId());
    }

    @Override
    public void refreshScreen() {
        switch (state) {
            case STATE_ERROR:
                contentLayout.setVisibility(View.GONE);
                throbberView.setVisibility(View.INVISIBLE);
                // The dialog may not exist when this runs, so the title is only set if it does.
                if (getDialog() != null) {
                    getDialog().setTitle(R.string.Sorry);
                }
                if (errorMessage == null || errorMessage.isEmpty()) {
                    messageView.setText(R.string.Unknown);
                } else {
                    messageView.setText(errorMessage);
                }
                primaryButton.setVisibility(View.VISIBLE);
                secondaryButton.setVisibility(View.GONE);
                primaryButton.setText(R.string.Close);
                primaryButton.setOnClickListener(v -> onErrorCloseClicked(v));
                break;
            case STATE_DELETE_REQUEST:
                contentLayout.setVisibility(View.GONE);
                throbberView.setVisibility(View.INVISIBLE);
                if (getDialog() != null) {
                    getDialog().setTitle(R.string.DeleteRecNowTitle);
                }
                messageView.setText(getString(R.string.CancelNowRecOnChannelMessage));
                primaryButton.setVisibility(View.VISIBLE);
                primaryButton.setText(R.string.Remove);
                primaryButton.setOnClickListener(v -> onDeleteClicked(v));
                secondaryButton.setVisibility(View.VISIBLE);
                secondaryButton.setText(R.string.Cancel);
                secondaryButton.setOnClickListener(v -> onDeleteCancelClicked(v));
                break;
            case STATE_STOP_REQUEST:
                contentLayout.setVisibility(View.GONE);
                throbberView.setVisibility(View.INVISIBLE);
                if (getDialog() != null) {
                    getDialog().setTitle(R.string.StopRecNowTitle);
                }
                messageView.setText(getString(R.string.StopRecNowMessage).replace(
                        "${channel}", ChannelRegistry2.getChannel(channelId).getNameMedium(true)));
                primaryButton.setVisibility(View.VISIBLE);
                primaryButton.setText(R.string.Stop);
                primaryButton.setOnClickListener(v -> onStopClicked(v));
                secondaryButton.setVisibility(View.VISIBLE);
                secondaryButton.setText(R.string.Cancel);
                secondaryButton.setOnClickListener(v -> onStopCancelClicked(v));
                break;
            case STATE_DELETE:
                contentLayout.setVisibility(View.VISIBLE);
                throbberView.setVisibility(View.INVISIBLE);
                // Passing the time since the recording began hides durations that would already
                // have ended.
                setupDurationSpinner(System.currentTimeMillis() - recording.getStartTime());
                if (getDialog() != null) {
                    getDialog().setTitle(ChannelRegistry2.getChannel(channelId).getNameMedium(true));
                }
                messageView.setText(getString(R.string.NowRecAlreadyInProgressMessage).
                        replace("${time}", DateTimeText.formatTime(recording.getStartTime())));
                updateButtons();
                break;
            case STATE_IN_PROGRESS:
                contentLayout.setVisibility(View.VISIBLE);
                throbberView.setVisibility(View.INVISIBLE);
                // A recording that has just started has no elapsed time, so every duration is
                // offered.
                setupDurationSpinner(0);
                if (getDialog() != null) {
                    getDialog().setTitle(ChannelRegistry2.getChannel(channelId).getNameMedium(true));
                }
                messageView.setText(R.string.NowRecStartedMessage);
                updateButtons();
                break;
            // Waiting view: content hidden, throbber shown and labels blanked until a response
            // arrives.
            case STATE_STARTED:
                contentLayout.setVisibility(View.GONE);
                throbberView.setVisibility(View.VISIBLE);
                messageView.setText("");
                primaryButton.setText(" ");
                secondaryButton.setText(" ");
                if (getDialog() != null) {
                    getDialog().setTitle(" ");
                }
                break;
        }
    }

    @Override
    public void onCommand(int command, Bundle args) {
        // The throbber stays visible until refreshScreen hides it in the state chosen by
        // onLoadFinished.
        throbberView.setVisibility(View.VISIBLE);
        // Restarting drops any earlier loader with the same id so the new arguments are always
        // used.
        getLoaderManager().restartLoader(command, args, this);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        updateButtons();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @NonNull
    @Override
    public Loader<ApiResponse> onCreateLoader(int id, @Nullable Bundle args) {
        // Delete and stop arguments carry no duration, so it reads as 0 for them and is ignored.
        int channelId = args.getInt("channelId");
        long duration = args.getLong("duration");
        Loader<ApiResponse> loader = new AsyncTaskLoader<ApiResponse>(getContext()) {
            @Override
            public ApiResponse loadInBackground() {
                ApiResponse response = null;
                switch (id) {
                    case COMMAND_START:
                        response = ApiClient.startRecordNow(channelId, duration, null, true);
                        break;
                    case COMMAND_UPDATE:
                        App.sendButtonEvent(R.string.GaPvrRecordNowUpdate, 0);
                        response = ApiClient.updateRecordNow(channelId, duration);
                        break;
                    case COMMAND_DELETE:
                        App.sendButtonEvent(R.string.GaPvrRecordNowCancel, 0);
                        response = ApiClient.cancelRecordNow(channelId);
                        break;
                    case COMMAND_STOP:
                        App.sendButtonEvent(R.string.GaPvrRecordNowStop, 0);
                        response = ApiClient.stopRecordNow(channelId);
                }
                return response;
            }
        };
        // AsyncTaskLoader does no work until forced, so this starts loadInBackground straight
        // away; an unknown id yields a null response.
        loader.forceLoad();
        return loader;
    }
}
