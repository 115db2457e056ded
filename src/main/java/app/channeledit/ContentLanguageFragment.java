/*
 * Builds and runs a settings screen for content languages: subtitles on or off, primary and
 * secondary subtitle and audio languages, hearing- and visually-impaired preferences, and original
 * versus translated titles for local channels, foreign channels and VOD. loadLanguages fills every
 * control from SessionConfig defaults, guest preferences, StreamTrackSelector and the current
 * Profile, with change listeners detached while it writes. A user change is stored in local
 * preferences for a guest profile; otherwise it goes through saveChange. saveChange starts a
 * SaveTask, which copies the fragment's fields, sends one ApiClient request, updates the in-memory
 * Profile on success and then calls loadLanguages again. A new save cancels a task that is still
 * active, so at most one SaveTask runs at a time.
 */
package app.channeledit;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import app.async.AsyncTask;
import app.profiles.BaseMaxWidthFragment;
import app.ui.binding.LanguageSettingsBinding;
import app.dialog.ChannelListAdapter;
import app.dialog.ListPickerDialog;
import app.dialog.MessageDialogFragment;
import app.model3.Feature;
import app.session.ChannelRegistry2;
import app.session.EpgCache;
import app.session.SessionConfig;
import app.session.UserSession;
import app.language.selection.StreamTrackSelector;
import app.util2.DeviceUtils;
import app.util2.PreferenceHelper;
import app.util2.TextHelper;
import app.util2.UiHelper;

import tv.perception.android.App;
import tv.perception.android.model.ApiTitleLanguages;
import tv.perception.android.model.ContentLanguage;
import tv.perception.android.model.DefaultContentLanguage;
import tv.perception.android.model.Profile;
import tv.perception.android.net.ApiClient;
import tv.perception.android.net.ApiResponse;
import tv.perception.android.player.PlayerController;
import tv.perception.clients.mobile.android.R;

/**
 * Serves as click listener for the four language buttons and as the picker's selection callback;
 * activeField carries which button opened the picker from onClick to onItemSelected.
 */
public class ContentLanguageFragment extends BaseMaxWidthFragment implements View.OnClickListener, ListPickerDialog.ItemSelectListener
{
    /**
     * Names the setting a SaveTask sends. saveChange receives it as an ordinal and turns it back
     * with values(). A constant with no case in doInBackground gets a null response, and
     * onPostExecute then does nothing.
     */
    public enum PreferenceChange
    {
        ORIGINAL_TITLE_CHANGE,
        SUBTITLES_ENABLE_CHANGE,
        PRIMARY_SUBTITLE_CHANGE,
        SECONDARY_SUBTITLE_CHANGE,
        PRIMARY_AUDIO_CHANGE,
        SECONDARY_AUDIO_CHANGE,
        HEARING_IMPAIRED_CHANGE,
        VISUALLY_IMPAIRED_CHANGE
    }

    /**
     * Stored as the tag of each language button. getDefaultLanguageId, setFieldIndex and onClick
     * choose their branch from that tag, so every button must be tagged before those methods run.
     */
    public enum LanguageField
    {
        PRIMARY_SUBTITLE,
        SECONDARY_SUBTITLE,
        PRIMARY_AUDIO,
        SECONDARY_AUDIO,
    }

    /**
     * Non-null only between onCreateView and onDestroyView; onCommand and SaveTask.onPostExecute
     * check it before touching views.
     */
    private LanguageSettingsBinding binding;

    /**
     * ContentLanguage objects in the order toList produced; the four index fields are positions in
     * this list, and the same list is handed to the picker.
     */
    private ArrayList<Object> languages;

    /**
     * Positions in languages of the language each button shows. They are used as the picker's
     * preselected row, and only showLanguage (on a match) and onItemSelected update them.
     */
    private int primaryAudioIndex;
    private int secondaryAudioIndex;
    private int primarySubtitleIndex;
    private int secondarySubtitleIndex;

    /**
     * Language ids that SaveTask copies and sends; both ids of a pair are sent even when only one
     * changed.
     */
    private int primarySubtitleId;
    private int secondarySubtitleId;
    private int primaryAudioId;
    private int secondaryAudioId;
    /**
     * Last applied original-title choices, read from the profile in loadLanguages; onDecline puts
     * the radios back to these values.
     */
    private boolean preferOriginalTitlesLocal;
    private boolean preferOriginalTitlesForeign;
    private boolean preferOriginalTitlesVod;

    /**
     * Set in onClick just before the picker opens and read in onItemSelected; while null, a picked
     * item changes nothing.
     */
    private LanguageField activeField;

    private SaveTask saveTask;

    /**
     * Shows or hides the language subsection to match the switch. The non-guest save reads the
     * switch itself in SaveTask.onPreExecute, so the value does not need to be passed along.
     */
    private final CompoundButton.OnCheckedChangeListener subtitlesListener = new CompoundButton.OnCheckedChangeListener()
    {
        @Override
        public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked)
        {
            binding.subtitlesSubsection.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            if(isGuestProfile()) PreferenceHelper.putBoolean("SUBTITLES_ENABLED_PREF_KEY", isChecked, getContext());

            else saveChange(PreferenceChange.SUBTITLES_ENABLE_CHANGE.ordinal());
        }
    };

    /**
     * Attached to the three Original radios only, so it fires whenever one of them becomes checked
     * or unchecked.
     */
    private final CompoundButton.OnCheckedChangeListener originalTitlesListener = new CompoundButton.OnCheckedChangeListener()
    {
        @Override
        public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked)
        {
            // For a guest profile the radios change on screen, but nothing is stored or sent.
            if(!isGuestProfile())
            {
                final PlayerController player = PlayerController.getInstance();
                // A change while playback is active or pending needs the user's confirmation, and
                // playback is stopped before the save.
                if(player.getActivePlayback() != null || player.getPendingPlayback() != null)
                {
                    MessageDialogFragment.showDialogWithCallback(getChildFragmentManager(), -108, getString(R.string.Playback), getString(R.string.StopActivePlaybackToContinue), new MessageDialogFragment.DialogCallback()
                    {
                        @Override
                        public void onAccept()
                        {
                            // The fields are copied from the radios only after acceptance, because
                            // SaveTask.onPreExecute reads these fields rather than the views.
                            preferOriginalTitlesVod = binding.radioVodOriginal.isChecked();
                            preferOriginalTitlesLocal = binding.radioClOriginal.isChecked();
                            preferOriginalTitlesForeign = binding.radioCfOriginal.isChecked();

                            PlayerController.getInstance().stopPlayback();
                            saveChange(PreferenceChange.ORIGINAL_TITLE_CHANGE.ordinal());
                        }

                        @Override
                        public void onDecline()
                        {
                            // The listener is detached while the radios are restored; otherwise
                            // each setChecked would fire it again and reopen the dialog.
                            setOriginalTitlesListener(null);
                            binding.radioVodOriginal.setChecked(preferOriginalTitlesVod);
                            binding.radioVodTranslated.setChecked(!preferOriginalTitlesVod);
                            binding.radioClOriginal.setChecked(preferOriginalTitlesLocal);
                            binding.radioClTranslated.setChecked(!preferOriginalTitlesLocal);
                            binding.radioCfOriginal.setChecked(preferOriginalTitlesForeign);
                            binding.radioCfTranslated.setChecked(!preferOriginalTitlesForeign);
                            setOriginalTitlesListener(originalTitlesListener);
                        }

                        @Override
                        public void onCancel()
                        {

                        }
                    });
                }
                else
                {
                    // No playback is running, so the new choice is copied into the fields and
                    // saved at once.
                    preferOriginalTitlesVod = binding.radioVodOriginal.isChecked();
                    preferOriginalTitlesLocal = binding.radioClOriginal.isChecked();
                    preferOriginalTitlesForeign = binding.radioCfOriginal.isChecked();
                    saveChange(PreferenceChange.ORIGINAL_TITLE_CHANGE.ordinal());
                }

            }
        }
    };

    /**
     * These delegate to methods so that loadLanguages can detach and reattach the same listener
     * instances.
     */
    private final CompoundButton.OnCheckedChangeListener hearingImpairedListener = (buttonView, isChecked) -> onHearingImpairedChanged(buttonView, isChecked);
    private final CompoundButton.OnCheckedChangeListener visuallyImpairedListener = (buttonView, isChecked) -> onVisuallyImpairedChanged(buttonView, isChecked);

    /**
     * requestType must be a valid PreferenceChange ordinal; values()[requestType] throws
     * ArrayIndexOutOfBoundsException for anything else. The previous task is cancelled only while
     * isActive reports true.
     */
    private void saveChange(int requestType)
    {
        if(saveTask != null && saveTask.isActive()) saveTask.cancel();

        saveTask = new SaveTask(this, PreferenceChange.values()[requestType]);
        saveTask.execute();
    }

    /**
     * Holds the fragment through a WeakReference, so the task keeps no strong reference to it.
     * Every value it sends is a copy taken in onPreExecute, so doInBackground never reads the
     * fragment or its views.
     */
    private static class SaveTask extends AsyncTask<Void, ApiResponse>
    {
        private boolean preferOriginalTitlesLocal;
        private boolean preferOriginalTitlesForeign;
        private boolean preferOriginalTitlesVod;

        private final WeakReference<ContentLanguageFragment> fragmentRef;
        private final PreferenceChange changeType;

        private boolean subtitlesEnabled;
        private int primarySubtitleId;
        private int secondarySubtitleId;

        private int primaryAudioId;
        private int secondaryAudioId;

        private boolean hearingImpaired;
        private boolean visuallyImpaired;

        SaveTask(final ContentLanguageFragment fragment, final PreferenceChange changeType)
        {
            fragmentRef = new WeakReference<>(fragment);
            this.changeType = changeType;
        }

        /**
         * Returns null once the fragment has been garbage-collected.
         */
        private ContentLanguageFragment getFragment()
        {
            return (fragmentRef != null ? fragmentRef.get() : null);
        }

        @Override
        public ApiResponse doInBackground(final Void... params)
        {
            // Each case sends only the setting named by changeType. The primary and secondary
            // audio cases share one call that sends both ids, and the subtitle cases do the same.
            switch(changeType)
            {
                case ORIGINAL_TITLE_CHANGE:
                    // After a successful title change, the EPG cache is reset, the channel
                    // registry cache is expired, SessionConfig is locked and ApiClient is
                    // re-initialised, so data cached under the old title preference is discarded.
                    final ApiResponse response = ApiClient.setPreferOriginalTitles(preferOriginalTitlesLocal, preferOriginalTitlesForeign, preferOriginalTitlesVod);

                    if(response.getErrorType() == 0)
                    {
                        EpgCache.reset();
                        ChannelRegistry2.expireCache();

                        SessionConfig.setLocked(true);

                        ApiClient.initialize(true, false, false);
                    }
                    return response;
                case HEARING_IMPAIRED_CHANGE:
                    return ApiClient.setPreferHearingImpaired(hearingImpaired);
                case PRIMARY_AUDIO_CHANGE:
                case SECONDARY_AUDIO_CHANGE:
                    return ApiClient.setAudioLanguage(primaryAudioId, secondaryAudioId);
                case PRIMARY_SUBTITLE_CHANGE:
                case SECONDARY_SUBTITLE_CHANGE:
                    return ApiClient.setSubtitleLanguage(primarySubtitleId, secondarySubtitleId, false);
                case SUBTITLES_ENABLE_CHANGE:
                    // The third argument is the inverse of the switch state that onPreExecute
                    // copied; the language cases above pass false.
                    return ApiClient.setSubtitleLanguage(primarySubtitleId, secondarySubtitleId, !subtitlesEnabled);
                case VISUALLY_IMPAIRED_CHANGE:
                    return ApiClient.setPreferVisuallyImpaired(visuallyImpaired);
                // A change type with no case gives a null response, and onPostExecute returns at
                // once.
                default:
                    return null;
            }
        }

        @Override
        public void onPostExecute(final ApiResponse response)
        {
            // With no response, neither the profile nor the views are touched.
            if(response == null) return;

            final ContentLanguageFragment fragment = getFragment();

            if(response.getErrorType() == 0)
            {
                // Set in the current profile for the client to work with
                final Profile profile = UserSession.getCurrentProfile();

                // Each audio or subtitle case stores only the id it is named for, although both
                // ids were sent. The three subtitle cases also clear StreamTrackSelector's
                // subtitle data.
                switch(changeType)
                {
                    case VISUALLY_IMPAIRED_CHANGE:
                        profile.setPreferVisuallyImpaired(visuallyImpaired);
                        break;
                    case HEARING_IMPAIRED_CHANGE:
                        profile.setPreferHearingImpaired(hearingImpaired);
                        break;
                    case PRIMARY_AUDIO_CHANGE:
                        profile.setPrimaryAudioLanguageId(primaryAudioId);
                        break;
                    case SECONDARY_AUDIO_CHANGE:
                        profile.setSecondaryAudioLanguageId(secondaryAudioId);
                        break;
                    case ORIGINAL_TITLE_CHANGE:
                        profile.setPreferOriginalTitles(preferOriginalTitlesLocal, preferOriginalTitlesForeign, preferOriginalTitlesVod);
                        break;
                    case SUBTITLES_ENABLE_CHANGE:
                        profile.setSubtitlesDisabled(!subtitlesEnabled);
                        StreamTrackSelector.clearSubtitleData();
                        break;
                    case PRIMARY_SUBTITLE_CHANGE:
                        profile.setPrimarySubtitleLanguageId(primarySubtitleId);
                        StreamTrackSelector.clearSubtitleData();
                        break;
                    case SECONDARY_SUBTITLE_CHANGE:
                        profile.setSecondarySubtitleLanguageId(secondarySubtitleId);
                        StreamTrackSelector.clearSubtitleData();
                }
            }
            else
            {
                // The error dialog is shown only when the fragment is still attached; otherwise
                // the task returns before the reload below.
                if(fragment == null || !fragment.isAdded()) return;

                MessageDialogFragment.showApiError(getFragment().getParentFragmentManager(), response);
            }

            // Runs after a success and after a shown error. loadLanguages rebuilds the controls
            // from session state and the current profile instead of keeping what the user picked.
            if(fragment != null && fragment.isAdded() && fragment.binding != null)
            {
                getFragment().loadLanguages();

                fragment.binding.refreshLayout.setRefreshing(false);

                // Undoes the disabling done in onPreExecute for title changes; it runs for every
                // change type.
                fragment.binding.radioClTranslated.setEnabled(true);
                fragment.binding.radioClOriginal.setEnabled(true);
                fragment.binding.radioCfTranslated.setEnabled(true);
                fragment.binding.radioCfOriginal.setEnabled(true);
                fragment.binding.radioVodTranslated.setEnabled(true);
                fragment.binding.radioVodOriginal.setEnabled(true);
            }
        }

        @Override
        public void onPreExecute()
        {
            // Copies the switch, both checkboxes and the fragment's id and title fields into this
            // task. If the fragment is gone, the copies keep their defaults of false and 0.
            final ContentLanguageFragment fragment = getFragment();
            if(fragment == null) return;

            fragment.binding.refreshLayout.setRefreshing(true);

            subtitlesEnabled = fragment.binding.subtitlesSwitch.isChecked();
            hearingImpaired = fragment.binding.subtitlesHearingImpairedCheckbox.isChecked();
            visuallyImpaired = fragment.binding.audioVisuallyImpairedCheckbox.isChecked();

            primarySubtitleId = fragment.primarySubtitleId;
            secondarySubtitleId = fragment.secondarySubtitleId;

            primaryAudioId = fragment.primaryAudioId;
            secondaryAudioId = fragment.secondaryAudioId;

            preferOriginalTitlesLocal = fragment.preferOriginalTitlesLocal;
            preferOriginalTitlesForeign = fragment.preferOriginalTitlesForeign;
            preferOriginalTitlesVod = fragment.preferOriginalTitlesVod;

            // During a title change the radios stay disabled until onPostExecute, so no second
            // title change can start while the request and the cache reset run.
            if(changeType == PreferenceChange.ORIGINAL_TITLE_CHANGE)
            {
                fragment.binding.radioClTranslated.setEnabled(false);
                fragment.binding.radioClOriginal.setEnabled(false);
                fragment.binding.radioCfTranslated.setEnabled(false);
                fragment.binding.radioCfOriginal.setEnabled(false);
                fragment.binding.radioVodTranslated.setEnabled(false);
                fragment.binding.radioVodOriginal.setEnabled(false);
            }
        }
    }

    /**
     * Guest changes go only to local preferences through PreferenceHelper and are never sent with
     * ApiClient.
     */
    public static boolean isGuestProfile()
    {
        return (UserSession.isGuestProfile());
    }

    public static ContentLanguageFragment newInstance()
    {
        return (new ContentLanguageFragment());
    }

    /**
     * Copies the map's values in iteration order and drops the keys, so a value's list position
     * becomes its picker index; for example, {5→English, 9→German} gives [English, German], with
     * German at index 1.
     */
    private ArrayList<Object> toList(final LinkedHashMap<Integer, ContentLanguage> map)
    {
        final ArrayList<Object> dialogList = new ArrayList<>();
        for(final Map.Entry<Integer, ContentLanguage> entry : map.entrySet())
        {
            final Object language = entry.getValue();
            dialogList.add(language);
        }

        return (dialogList);
    }

    /**
     * Chooses the default getter from the button's tag. A null tag makes the switch throw a
     * NullPointerException. The trailing -1 is never reached for the four constants.
     */
    private int getDefaultLanguageId(final DefaultContentLanguage defaultLanguage, final TextView languageButton)
    {
        switch((LanguageField)languageButton.getTag())
        {
            case PRIMARY_SUBTITLE:
                return (defaultLanguage.getDefaultPrimarySubtitleLanguageId());

            case SECONDARY_SUBTITLE:
                return (defaultLanguage.getDefaultSecondarySubtitleLanguageId());

            case PRIMARY_AUDIO:
                return (defaultLanguage.getDefaultPrimaryAudioLanguageId());

            case SECONDARY_AUDIO:
                return (defaultLanguage.getDefaultSecondaryAudioLanguageId());
        }

        return (-1);
    }

    /**
     * Overrides the ids chosen in loadLanguages with StreamTrackSelector's values, where -1 means
     * no value. For example, a default primary subtitle id of 3 and a selector value of 7 leave
     * primarySubtitleId at 7, and the button shows the name of language 7. The setChecked calls
     * here fire no saves because loadLanguages has detached the listeners.
     */
    private void restoreSelection()
    {
        if(StreamTrackSelector.areSubtitlesDisabled())
        {
            binding.subtitlesSwitch.setChecked(false);
            binding.subtitlesSubsection.setVisibility(View.GONE);
        }
        else
        {
            binding.subtitlesSwitch.setChecked(true);
            binding.subtitlesSubsection.setVisibility(View.VISIBLE);
        }

        if(StreamTrackSelector.getPrimarySubtitleLanguageId() > -1)
        {
            primarySubtitleId = StreamTrackSelector.getPrimarySubtitleLanguageId();
            showLanguage(binding.primaryLanguageButton, primarySubtitleId);
        }

        if(StreamTrackSelector.getSecondarySubtitleLanguageId() > -1)
        {
            secondarySubtitleId = StreamTrackSelector.getSecondarySubtitleLanguageId();
            showLanguage(binding.secondaryLanguageButton, secondarySubtitleId);
        }

        if(StreamTrackSelector.getPrimaryAudioLanguageId() > -1)
        {
            primaryAudioId = StreamTrackSelector.getPrimaryAudioLanguageId();
            showLanguage(binding.primaryAudioLanguageButton, primaryAudioId);
        }

        if(StreamTrackSelector.getSecondaryAudioLanguageId() > -1)
        {
            secondaryAudioId = StreamTrackSelector.getSecondaryAudioLanguageId();
            showLanguage(binding.secondaryAudioLanguageButton, secondaryAudioId);
        }

        binding.subtitlesHearingImpairedCheckbox.setChecked(StreamTrackSelector.isHearingImpairedPreferred());
        binding.audioVisuallyImpairedCheckbox.setChecked(StreamTrackSelector.isVisuallyImpairedPreferred());
    }

    /**
     * Every listener is detached first, so the setChecked calls below cannot start saves or store
     * guest preferences. The subtitles switch and both checkboxes get their listeners back only
     * when subtitle selection is enabled; the original-title listener is reattached at the end.
     */
    private void loadLanguages()
    {
        binding.subtitlesSwitch.setOnCheckedChangeListener(null);
        binding.subtitlesHearingImpairedCheckbox.setOnCheckedChangeListener(null);
        binding.audioVisuallyImpairedCheckbox.setOnCheckedChangeListener(null);
        setOriginalTitlesListener(null);

        // Rebuilt on every call, so all index fields are computed again against this list.
        languages = toList(SessionConfig.getContentLanguages());
        final DefaultContentLanguage defaultLanguage = SessionConfig.getDefaultContentLanguage();

        // hide original titles section if no features enable it
        if(!SessionConfig.isFeatureEnabled(Feature.TITLE_LANGUAGE_SELECTION))
        {
            binding.contentTitlesLayout.setVisibility(View.GONE);
        }
        else if(!SessionConfig.isFeatureEnabled(Feature.EPG) && !SessionConfig.isFeatureEnabled(Feature.VOD))
        {
            binding.contentTitlesLayout.setVisibility(View.GONE);
        }
        else if(SessionConfig.isFeatureEnabled(Feature.TITLE_LANGUAGE_SELECTION))
        {
            // The local and foreign channel rows depend on the EPG feature and the VOD row on the
            // VOD feature.
            binding.contentTitlesChannelsForeignLayout.setVisibility(SessionConfig.isFeatureEnabled(Feature.EPG) ? View.VISIBLE : View.GONE);
            binding.contentTitlesChannelsLocalLayout.setVisibility(SessionConfig.isFeatureEnabled(Feature.EPG) ? View.VISIBLE : View.GONE);
            binding.contentTitlesVodLayout.setVisibility(SessionConfig.isFeatureEnabled(Feature.VOD) ? View.VISIBLE : View.GONE);
        }

        // hide subtitles section if subtitles option is disabled
        if(!SessionConfig.isFeatureEnabled(Feature.SUBTITLES_SELECTION))
        {
            binding.subtitleSectionLayout.setVisibility(View.GONE);
        }
        else
        {
            binding.subtitleSectionLayout.setVisibility(View.VISIBLE);
            // Tapping the whole row toggles the switch, which fires subtitlesListener as a direct
            // switch tap would.
            binding.subtitlesLayout.setOnClickListener(view->toggleSubtitles(view));
            binding.subtitlesSwitch.setOnCheckedChangeListener(subtitlesListener);

            binding.primaryLanguageButton.setOnClickListener(this);
            binding.secondaryLanguageButton.setOnClickListener(this);

            binding.subtitlesHearingImpairedCheckbox.setOnCheckedChangeListener(hearingImpairedListener);
            // The visually-impaired checkbox sits in the audio section, but its listener is
            // attached only in this subtitle branch.
            binding.audioVisuallyImpairedCheckbox.setOnCheckedChangeListener(visuallyImpairedListener);
        }

        // hide audio section if disabled
        if(!SessionConfig.isFeatureEnabled(Feature.AUDIO_TRACK_SELECTION))
        {
            binding.audioSectionLayout.setVisibility(View.GONE);
        }
        else
        {
            binding.audioSectionLayout.setVisibility(View.VISIBLE);

            // The audio buttons respond to clicks only when audio track selection is enabled;
            // their tags are still set below.
            binding.primaryAudioLanguageButton.setOnClickListener(this);
            binding.secondaryAudioLanguageButton.setOnClickListener(this);
        }

        // The tags identify which language field a button belongs to
        binding.primaryLanguageButton.setTag(LanguageField.PRIMARY_SUBTITLE);
        binding.secondaryLanguageButton.setTag(LanguageField.SECONDARY_SUBTITLE);
        binding.primaryAudioLanguageButton.setTag(LanguageField.PRIMARY_AUDIO);
        binding.secondaryAudioLanguageButton.setTag(LanguageField.SECONDARY_AUDIO);

        // set default values
        if(defaultLanguage == null)
        {
            // safe defaults
            primarySubtitleId = getDefaultLanguageId(new DefaultContentLanguage(), binding.primaryLanguageButton);
            // Each call builds a separate DefaultContentLanguage, and its getters supply the ids.
            secondarySubtitleId = getDefaultLanguageId(new DefaultContentLanguage(), binding.secondaryLanguageButton);
            primaryAudioId = getDefaultLanguageId(new DefaultContentLanguage(), binding.primaryAudioLanguageButton);
            secondaryAudioId = getDefaultLanguageId(new DefaultContentLanguage(), binding.secondaryAudioLanguageButton);
        }
        else
        {
            primarySubtitleId = getDefaultLanguageId(defaultLanguage, binding.primaryLanguageButton);
            secondarySubtitleId = getDefaultLanguageId(defaultLanguage, binding.secondaryLanguageButton);
            primaryAudioId = getDefaultLanguageId(defaultLanguage, binding.primaryAudioLanguageButton);
            secondaryAudioId = getDefaultLanguageId(defaultLanguage, binding.secondaryAudioLanguageButton);
        }

        // For a guest, stored values replace the defaults; getIntWithDefault returns the default
        // when a key was never written.
        if(isGuestProfile())
        {
            // load stored preferences, falling back to the default values
            primarySubtitleId = PreferenceHelper.getIntWithDefault("PRIMARY_SUBTITLES_PREF_KEY", primarySubtitleId, getContext());
            secondarySubtitleId = PreferenceHelper.getIntWithDefault("SECONDARY_SUBTITLES_PREF_KEY", secondarySubtitleId, getContext());
            primaryAudioId = PreferenceHelper.getIntWithDefault("PRIMARY_AUDIO_PREF_KEY", primaryAudioId, getContext());
            secondaryAudioId = PreferenceHelper.getIntWithDefault("SECONDARY_AUDIO_PREF_KEY", secondaryAudioId, getContext());
        }

        // An id missing from languages leaves that button's text and index as they were before
        // this call.
        showLanguage(binding.primaryLanguageButton, primarySubtitleId);
        showLanguage(binding.secondaryLanguageButton, secondarySubtitleId);
        showLanguage(binding.primaryAudioLanguageButton, primaryAudioId);
        showLanguage(binding.secondaryAudioLanguageButton, secondaryAudioId);

        // This runs after the guest preferences are read, so StreamTrackSelector values that are
        // set take precedence over them.
        restoreSelection();

        final ApiTitleLanguages apiTitleLanguages = SessionConfig.getTitleLanguages();
        if(apiTitleLanguages != null)
        {
            // The translated radios are labelled with title-language names from the session,
            // capitalised.
            binding.radioCfTranslated.setText(TextHelper.capitalize(apiTitleLanguages.getEpgForeign()));
            binding.radioClTranslated.setText(TextHelper.capitalize(apiTitleLanguages.getEpgLocal()));
            binding.radioVodTranslated.setText(TextHelper.capitalize(apiTitleLanguages.getVod()));
        }

        // load original titles selection
        final Profile activeProfile = UserSession.getCurrentProfile();
        if(activeProfile != null)
        {
            // The section is shown only when a current profile exists and the features above
            // allow it.
            binding.contentTitlesLayout.setVisibility(SessionConfig.isFeatureEnabled(Feature.TITLE_LANGUAGE_SELECTION) && (SessionConfig.isFeatureEnabled(Feature.EPG) || SessionConfig.isFeatureEnabled(Feature.VOD)) ? View.VISIBLE : View.GONE);

            // These become the values that onDecline restores if the user refuses to stop
            // playback.
            preferOriginalTitlesLocal = activeProfile.isPreferOriginalTitlesOnLocalChannels();
            preferOriginalTitlesForeign = (activeProfile.isPreferOriginalTitlesOnForeignChannels());
            preferOriginalTitlesVod = (activeProfile.isPreferOriginalTitlesOnVod());

            binding.radioClOriginal.setChecked(preferOriginalTitlesLocal);
            binding.radioCfOriginal.setChecked(preferOriginalTitlesForeign);
            binding.radioVodOriginal.setChecked(preferOriginalTitlesVod);
        }
        else
        {
            binding.contentTitlesLayout.setVisibility(View.GONE);
        }

        // Attached last, so none of the setChecked calls above reached it.
        setOriginalTitlesListener(originalTitlesListener);
    }

    private void toggleSubtitles(final View view)
    {
        binding.subtitlesSwitch.toggle();
    }

    /**
     * The non-guest save reads the checkbox in SaveTask.onPreExecute rather than using isChecked.
     */
    private void onHearingImpairedChanged(final CompoundButton buttonView, final boolean isChecked)
    {
        if(isGuestProfile()) PreferenceHelper.putBoolean("HEARING_IMPAIRED_PREF_KEY", isChecked, getContext());
        else saveChange(PreferenceChange.HEARING_IMPAIRED_CHANGE.ordinal());
    }

    private void onVisuallyImpairedChanged(final CompoundButton buttonView, final boolean isChecked)
    {
        if(isGuestProfile()) PreferenceHelper.putBoolean("VISUALLY_IMPAIRED_PREF_KEY", isChecked, getContext());
        else saveChange(PreferenceChange.VISUALLY_IMPAIRED_CHANGE.ordinal());
    }

    /**
     * Must be called before the picker opens, because onItemSelected branches on this value.
     */
    private void setActiveField(final LanguageField tag)
    {
        activeField = tag;
    }

    /**
     * Scans languages linearly and stops at the first element with a matching id. Every element is
     * cast to ContentLanguage. For example, with languages [id 4, id 9] and languageId 9, the
     * button gets the second name and its index becomes 1; with no match, nothing changes.
     */
    private void showLanguage(final TextView button, final int languageId)
    {
        int index = 0;
        for(final Object languageObject : languages)
        {
            final ContentLanguage language = (ContentLanguage)languageObject;

            if(languageId == language.getId())
            {
                button.setText(language.getName());
                setFieldIndex(button, index);
                break;
            }

            index++;
        }
    }

    /**
     * Compares tags by identity with the enum constants; a button with no LanguageField tag
     * changes no index.
     */
    private void setFieldIndex(final TextView button, final int index)
    {
        if(button.getTag() == LanguageField.PRIMARY_SUBTITLE)
        {
            primarySubtitleIndex = index;
        }
        else if(button.getTag() == LanguageField.SECONDARY_SUBTITLE)
        {
            secondarySubtitleIndex = index;
        }
        else if(button.getTag() == LanguageField.PRIMARY_AUDIO)
        {
            primaryAudioIndex = index;
        }
        else if(button.getTag() == LanguageField.SECONDARY_AUDIO)
        {
            secondaryAudioIndex = index;
        }
    }

    /**
     * Only the Original radios carry the listener; passing null detaches it from all three.
     */
    private void setOriginalTitlesListener(final CompoundButton.OnCheckedChangeListener listener)
    {
        binding.radioClOriginal.setOnCheckedChangeListener(listener);
        binding.radioCfOriginal.setOnCheckedChangeListener(listener);
        binding.radioVodOriginal.setOnCheckedChangeListener(listener);
    }

    // inflates the layout and registers its root view
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        binding = LanguageSettingsBinding.inflate(inflater, container, false);

        View root = binding.getRoot();
        applyMaxWidthOnPreDraw(root);
        return root;
    }

    // Methods related to setting the content language
    @Override
    public void onItemSelected(Object language, int newLanguageIndex)
    {
        // Each branch sets the button text, the id and the picker's index, then stores the value
        // locally for a guest or starts a save. newLanguageIndex is trusted as the position of the
        // picked item in languages.
        if(activeField == LanguageField.PRIMARY_SUBTITLE)
        {
            binding.primaryLanguageButton.setText(((ContentLanguage)language).getName());
            primarySubtitleId = ((ContentLanguage)language).getId();

            setFieldIndex(binding.primaryLanguageButton, newLanguageIndex);

            if(isGuestProfile()) PreferenceHelper.putInt("PRIMARY_SUBTITLES_PREF_KEY", primarySubtitleId, getContext());
            else saveChange(PreferenceChange.PRIMARY_SUBTITLE_CHANGE.ordinal());
        }
        else if(activeField == LanguageField.SECONDARY_SUBTITLE)
        {
            binding.secondaryLanguageButton.setText(((ContentLanguage)language).getName());
            secondarySubtitleId = ((ContentLanguage)language).getId();

            setFieldIndex(binding.secondaryLanguageButton, newLanguageIndex);

            if(isGuestProfile()) PreferenceHelper.putInt("SECONDARY_SUBTITLES_PREF_KEY", secondarySubtitleId, getContext());
            else saveChange(PreferenceChange.SECONDARY_SUBTITLE_CHANGE.ordinal());
        }
        else if(activeField == LanguageField.PRIMARY_AUDIO)
        {
            binding.primaryAudioLanguageButton.setText(((ContentLanguage)language).getName());
            primaryAudioId = ((ContentLanguage)language).getId();

            setFieldIndex(binding.primaryAudioLanguageButton, newLanguageIndex);

            if(isGuestProfile()) PreferenceHelper.putInt("PRIMARY_AUDIO_PREF_KEY", primaryAudioId, getContext());
            else saveChange(PreferenceChange.PRIMARY_AUDIO_CHANGE.ordinal());
        }
        else if(activeField == LanguageField.SECONDARY_AUDIO)
        {
            binding.secondaryAudioLanguageButton.setText(((ContentLanguage)language).getName());
            secondaryAudioId = ((ContentLanguage)language).getId();

            setFieldIndex(binding.secondaryAudioLanguageButton, newLanguageIndex);

            if(isGuestProfile()) PreferenceHelper.putInt("SECONDARY_AUDIO_PREF_KEY", secondaryAudioId, getContext());
            else saveChange(PreferenceChange.SECONDARY_AUDIO_CHANGE.ordinal());
        }
    }

    // releases the binding together with the view
    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // Cleared so that a SaveTask finishing after the view is gone skips its UI work.
        binding = null;
    }

    /**
     * command and args are ignored; any command rebuilds the screen, but only while the view
     * exists.
     */
    @Override
    public void onCommand(int command, Bundle args)
    {
        if(binding == null) return;
        loadLanguages();
    }

    /**
     * Screen name used for tracking in onStart.
     */
    @Override
    public String getScreenTitle()
    {
        return (getString(R.string.GaContentLanguageSettings));
    }

    @Override
    public void onResume()
    {
        super.onResume();
        setTitleResources(R.string.ContentLanguageSettings, 0);
    }

    @Override
    protected View getContentView()
    {
        return (binding.layoutContainer);
    }

    /**
     * Chooses the preselected row and dialog title from the clicked button's tag. For an untagged
     * view, selection stays -1 and title null. The picker works on the same languages list and
     * reports the picked row back through onItemSelected.
     */
    @Override
    public void onClick(final View view)
    {
        int selection = -1;
        String title = null;

        setActiveField((LanguageField)view.getTag());

        if(view.getTag() == LanguageField.PRIMARY_SUBTITLE)
        {
            selection = primarySubtitleIndex;
            title = getString(R.string.Primary);
        }
        else if(view.getTag() == LanguageField.SECONDARY_SUBTITLE)
        {
            selection = secondarySubtitleIndex;
            title = getString(R.string.Secondary);
        }
        else if(view.getTag() == LanguageField.PRIMARY_AUDIO)
        {
            selection = primaryAudioIndex;
            title = getString(R.string.Primary);
        }
        else if(view.getTag() == LanguageField.SECONDARY_AUDIO)
        {
            selection = secondaryAudioIndex;
            title = getString(R.string.Secondary);
        }

        // Display the language selector dialog
        ListPickerDialog.newInstance(title, ChannelListAdapter.ListType.CONTENT_LANGUAGE_LIST, languages, selection, this).show(getParentFragmentManager(), ChannelListAdapter.ListType.CONTENT_LANGUAGE_LIST.toString());
    }

    /**
     * The screen name is tracked only on TV devices.
     */
    @Override
    public void onStart()
    {
        super.onStart();

        if(DeviceUtils.isTv(requireContext()))
        {
            App.trackScreenName(getScreenTitle());
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        // Pull-to-refresh is disabled, so the refresh indicator appears only when SaveTask sets
        // it.
        binding.refreshLayout.setEnabled(false);
        UiHelper.styleSwipeRefresh(binding.refreshLayout);

        // Runs here because loadLanguages writes to views that exist only after onCreateView has
        // set binding.
        loadLanguages();
    }
}
