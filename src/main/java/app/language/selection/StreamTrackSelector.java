/*
 * Chooses audio and subtitle tracks for the content now playing (a linear channel, a VOD item or a
 * PVR recording) and remembers what the user picked, all through static state shared across the
 * process. A tracks-handling mode set by setTracksHandling decides where audio tracks come from.
 * They can come from a server-supplied language list, where a choice triggers a server call and a
 * replay, from the player's own parsed tracks, or from a cast player. At playback start,
 * selectSubStreamsOnStart ranks the remembered choice, the profile's primary and secondary
 * languages and the content's default language, then applies the first one that matches an
 * available track. Manual choices go through selectAudioTrack and selectSubtitles, which store the
 * setting on the channel or in the per-VOD maps and, for non-guest profiles, also send it to the
 * server on a background task.
 */
package app.language.selection;

import android.util.SparseArray;
import android.util.SparseIntArray;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import app.async.AsyncTask;
import app.channeledit.ContentLanguageFragment;
import app.cast.player.ChromecastPlayer;
import app.model3.Feature;
import app.model3.StreamType;
import app.session.ChannelRegistry2;
import app.session.SessionConfig;
import app.session.UserSession;
import app.util2.FileLogger;
import app.util2.PreferenceHelper;

import player.BasePlayer;

import tv.perception.android.App;
import tv.perception.android.library.model.AudioTrackEntry;
import tv.perception.android.library.model.SubtitleEntry;
import tv.perception.android.model.AudioLanguageForStream;
import tv.perception.android.model.AudioTrack;
import tv.perception.android.model.AudioTrackSetting;
import tv.perception.android.model.Channel;
import tv.perception.android.model.ContentLanguage;
import tv.perception.android.model.PvrRecording;
import tv.perception.android.model.Subtitle;
import tv.perception.android.model.SubtitleLanguageForStream;
import tv.perception.android.model.SubtitleSetting;
import tv.perception.android.net.ApiClient;
import tv.perception.android.net.UrlResponse;
import tv.perception.android.net.UrlResponse.TracksHandlingType;
import tv.perception.android.player.PlayerController;

public class StreamTrackSelector {

    /**
     * Mode that every audio branch below compares against. While it is null, none of the mode
     * checks match, so audio tracks come only from a ChromecastPlayer.
     */
    private static UrlResponse.TracksHandlingType tracksHandling = null;

    private static UrlResponse.TracksHandlingType fallbackTracksHandling = null;

    /**
     * Default audio language id per VOD content id. A missing key reads as 0 from
     * SparseIntArray.get, and selectSubStreamsOnStart drops 0 from its ranking.
     */
    private static SparseIntArray vodAudioLanguageIds = new SparseIntArray();
    /**
     * Audio choice the user made per VOD content id, written by selectAudioTrack and read when
     * playback starts and by getSelectedAudioTrackPid.
     */
    private static SparseArray<AudioTrackSetting> vodAudioTrackSettings = new SparseArray<>();

    /**
     * Subtitle counterparts of the two VOD audio maps above, keyed by the same content ids and
     * emptied by clearSubtitleData.
     */
    private static SparseIntArray vodSubtitleLanguageIds = new SparseIntArray();
    private static SparseArray<SubtitleSetting> vodSubtitleSettings = new SparseArray<>();

    /**
     * Server-listed audio languages for the current stream. It is replaced by reference in
     * setAudioLanguagesForStream and can therefore be null, which is why readers check for null.
     */
    private static List<AudioLanguageForStream> audioLanguagesForStream = new ArrayList<>();
    /**
     * Cache of the player's subtitle tracks without the disabled entry. It is filled lazily by
     * getSubtitleTracks, and selectSubtitles updates its selected flags.
     */
    private static List<SubtitleEntry> subtitleStreams = new ArrayList<>();



    public static void setFallbackTracksHandling(TracksHandlingType type) {
        fallbackTracksHandling = type;
    }

    /**
     * True when more than one audio track or at least one subtitle track is offered, applying the
     * same feature checks as the two private helpers. Without a player it is always false.
     */
    public static boolean hasSelectableTracks() {
        BasePlayer view = PlayerController.getInstance().getPlayer();
        if (view == null) {
            return false;
        }
        if (hasMultipleAudioTracks(view)) {
            return true;
        }
        if (hasMultipleSubtitles(view)) {
            return true;
        }
        return false;
    }

    /**
     * A language id of 0 is never stored, so a lookup for that content keeps returning
     * SparseIntArray's default of 0. append behaves like put when keys arrive out of order.
     */
    public static void setVodAudioLanguageId(int contentId, int languageId) {
        if (languageId != 0) {
            vodAudioLanguageIds.append(contentId, languageId);
        }
    }

    public static void setVodSubtitleLanguageId(int contentId, int languageId) {
        if (languageId != 0) {
            vodSubtitleLanguageIds.append(contentId, languageId);
        }
    }

    /**
     * Null settings are ignored, so an existing entry for the content is never cleared through
     * this method.
     */
    public static void setVodAudioTrackSetting(int contentId, AudioTrackSetting setting) {
        if (setting != null) {
            vodAudioTrackSettings.append(contentId, setting);
        }
    }

    public static void setVodSubtitleSetting(int contentId, SubtitleSetting setting) {
        if (setting != null) {
            vodSubtitleSettings.append(contentId, setting);
        }
    }

    /**
     * For guest profiles the flag is the negation of the stored "enabled" preference; otherwise it
     * comes from the current profile.
     */
    public static boolean areSubtitlesDisabled() {
        if (ContentLanguageFragment.isGuestProfile()) {
            return !PreferenceHelper.getBoolean2("SUBTITLES_ENABLED_PREF_KEY", App.getAppContext());
        } else {
            return UserSession.getCurrentProfile().isSubtitlesDisabled();
        }
    }

    /**
     * Only drops the per-stream lists; the per-VOD maps keep the user's choices. The null checks
     * cover a null list passed to setAudioLanguagesForStream.
     */
    public static void clearStreamLanguages() {
        if (audioLanguagesForStream != null) {
            audioLanguagesForStream.clear();
        }
        if (subtitleStreams != null) {
            subtitleStreams.clear();
        }
    }

    /**
     * Unlike clearStreamLanguages, this also forgets every per-VOD subtitle default and choice,
     * while leaving audio data untouched.
     */
    public static void clearSubtitleData() {
        subtitleStreams.clear();
        vodSubtitleLanguageIds.clear();
        vodSubtitleSettings.clear();
    }

    /**
     * Yields a pid only in USE_LISTED_SELECT_WITH_NEW_PLAYBACK mode; in any other mode, or when
     * nothing was stored, the result is null.
     */
    public static Integer getSelectedAudioTrackPid(PlayerController controller) {
        if (controller == null) {
            return null;
        }

        AudioTrackSetting selectedAudioTrack = null;
        if (tracksHandling == TracksHandlingType.USE_LISTED_SELECT_WITH_NEW_PLAYBACK) {
            if (controller.isLinearMode()) {
                // In linear mode the current content id is used directly as the channel id, and
                // the registry result is dereferenced without a null check.
                Channel channel = ChannelRegistry2.getChannel(controller.getCurrentContentId());
                selectedAudioTrack = channel.getUserSelectedAudioTrack();
            } else if (controller.getContentType2() == StreamType.VOD) {
                selectedAudioTrack = vodAudioTrackSettings.get(controller.getCurrentContentId());
            } else if (controller.getContentType2() == StreamType.PVR) {
                // Recordings reuse the choice stored on the channel they were recorded from, not
                // one stored per recording.
                PvrRecording recording = (PvrRecording) controller.getContentOrNull();
                Channel channel = ChannelRegistry2.getChannel(recording.getChannelId());
                selectedAudioTrack = channel.getUserSelectedAudioTrack();
            }
        }

        return selectedAudioTrack != null ? selectedAudioTrack.getPid() : null;
    }

    /**
     * Picks one source by mode: wrapped server-listed languages, the player's parsed tracks, or a
     * cast player's tracks. The result is never null; any other case yields an empty list.
     */
    public static List<AudioTrackEntry> getAudioTracks() {

        List<AudioTrackEntry> audioTracks = null;

        if (tracksHandling == TracksHandlingType.USE_LISTED_SELECT_WITH_NEW_PLAYBACK && audioLanguagesForStream != null) {

            audioTracks = new ArrayList<>();

            for (AudioLanguageForStream al : audioLanguagesForStream) {

                // Each listed language becomes a fresh AudioTrack, so the returned list is rebuilt
                // on every call and is not shared with the player.
                AudioTrack track = new AudioTrack(al);
                audioTracks.add(track);
            }
        } else if (tracksHandling == TracksHandlingType.PARSE_FROM_STREAM) {

            audioTracks = PlayerController.getInstance().getPlayer().getAudioTracks();

        } else if (PlayerController.getInstance().getPlayer() instanceof ChromecastPlayer) {

            audioTracks = PlayerController.getInstance().getPlayer().getAudioTracks();
        }

        if (audioTracks == null) {
            audioTracks = new ArrayList<>();
        }

        return audioTracks;
    }

    /**
     * Scans a freshly built track list and returns the first entry flagged selected, or null when
     * none is flagged or the list is empty.
     */
    public static AudioTrackEntry getSelectedAudioTrack() {

        AudioTrackEntry selected = null;

        for (AudioTrackEntry entry : getAudioTracks()) {
            if (entry.isSelected()) {
                selected = entry;
                break;
            }
        }

        return selected;
    }

    /**
     * Returns the available subtitles with a synthetic "None" entry always at index 0, so the list
     * has at least one element. A size above 1 therefore means at least one real track.
     */
    public static List<SubtitleEntry> getSubtitleTracks() {

        BasePlayer player = PlayerController.getInstance().getPlayer();

        boolean noneSelected = true;
        List<SubtitleEntry> subtitles = null;

        if (player instanceof ChromecastPlayer) {
            subtitles = player.getSubtitleTracks();
        } else if (subtitleStreams != null && !subtitleStreams.isEmpty()) {
            // Create objects to keep list independent from the one used by player
            subtitles = new ArrayList<>();
            // Copies are numbered by position (0, 1, 2…), so for three cached tracks the ids are
            // 0, 1 and 2, whatever ids the cached entries carry.
            int id = 0;
            for (SubtitleEntry entry : subtitleStreams) {
                Subtitle subtitle = new Subtitle(entry);
                subtitle.setId(id);
                subtitles.add(subtitle);
                id++;
            }
        } else if (player != null) {
            subtitles = player.getSubtitleTracks();
            // The first call without a cache fills it from the player. Later calls take the
            // copying branch above unless the cache is cleared.
            subtitleStreams = new ArrayList<>(subtitles);

            // Keep the player's tracks without the disabled entry
            for (SubtitleEntry subtitle : new ArrayList<>(subtitleStreams)) {
                // Only the first entry carrying DISABLED_ID is removed, because the loop stops
                // after one removal.
                if (subtitle.getId() == SubtitleEntry.DISABLED_ID) {
                    subtitleStreams.remove(subtitle);
                    break;
                }
            }
        }

        // noneSelected stays true when no real track is flagged selected, and then the added
        // "None" entry is marked selected instead.
        if (subtitles != null) {
            for (SubtitleEntry subtitle : subtitles) {
                if (subtitle.isSelected()) {
                    noneSelected = false;
                }
            }
        } else {
            subtitles = new ArrayList<>();
        }

        // ----------------------------------------------------------------------------------------
        // Add a 'None' subtitle as the first item in the list
        SubtitleEntry none = new SubtitleEntry();
        none.setId(SubtitleEntry.DISABLED_ID);
        if (noneSelected) {
            none.setSelected(true);
        }
        // Inserting at index 0 shifts every real track by one, so callers must not treat list
        // positions as track ids.
        subtitles.add(0, none);

        return subtitles;
    }

    /**
     * Guest profiles read a locally stored preference; other profiles read the current profile.
     * The same split applies to the three language getters below.
     */
    public static int getPrimaryAudioLanguageId() {
        if (ContentLanguageFragment.isGuestProfile()) {
            return PreferenceHelper.getInt2("PRIMARY_AUDIO_PREF_KEY", App.getAppContext());
        } else {
            return UserSession.getCurrentProfile().getPrimaryAudioLanguageId();
        }
    }

    public static int getPrimarySubtitleLanguageId() {
        if (ContentLanguageFragment.isGuestProfile()) {
            return PreferenceHelper.getInt2("PRIMARY_SUBTITLES_PREF_KEY", App.getAppContext());
        } else {
            return UserSession.getCurrentProfile().getPrimarySubtitleLanguageId();
        }
    }

    public static int getSecondaryAudioLanguageId() {
        if (ContentLanguageFragment.isGuestProfile()) {
            return PreferenceHelper.getInt2("SECONDARY_AUDIO_PREF_KEY", App.getAppContext());
        } else {
            return UserSession.getCurrentProfile().getSecondaryAudioLanguageId();
        }
    }

    public static int getSecondarySubtitleLanguageId() {
        if (ContentLanguageFragment.isGuestProfile()) {
            return PreferenceHelper.getInt2("SECONDARY_SUBTITLES_PREF_KEY", App.getAppContext());
        } else {
            return UserSession.getCurrentProfile().getSecondarySubtitleLanguageId();
        }
    }

    /**
     * Everything here is gated by the audio selection feature. On Chromecast only the player's
     * getAudioTrackCount() value counts. Listed languages count only when there are at least two and tracks
     * are selected with new playback.
     */
    private static boolean hasMultipleAudioTracks(BasePlayer player) {
        if (SessionConfig.isFeatureEnabled(Feature.AUDIO_TRACK_SELECTION)) { // Check if Feature enabled.
            if (player instanceof ChromecastPlayer) {
                return player.getAudioTrackCount() > 1;
            } else {
                // The listed-language count is used only in USE_LISTED_SELECT_WITH_NEW_PLAYBACK
                // mode; otherwise the decision falls to the player's own track count.
                if (audioLanguagesForStream != null && audioLanguagesForStream.size() > 1 && tracksHandling == TracksHandlingType.USE_LISTED_SELECT_WITH_NEW_PLAYBACK) {
                    return true;
                } else if (player.getAudioTrackCount() > 1) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * A non-empty subtitle cache counts as selectable even with a single entry. Otherwise the
     * player's getSubtitleTrackCount() must be above 0, so player must not be null here.
     */
    private static boolean hasMultipleSubtitles(BasePlayer player) {
        if (SessionConfig.isFeatureEnabled(Feature.SUBTITLES_SELECTION)) {
            if (player instanceof ChromecastPlayer || subtitleStreams == null || subtitleStreams.isEmpty()) {
                return player.getSubtitleTrackCount() > 0;
            } else {
                return true;
            }
        }

        return false;
    }

    /**
     * Consulted by applySubtitleSelection: with this preference on, a hearing-impaired subtitle is
     * always applied, even in the audio language.
     */
    public static boolean isHearingImpairedPreferred() {
        if (ContentLanguageFragment.isGuestProfile()) {
            return PreferenceHelper.getBoolean2("HEARING_IMPAIRED_PREF_KEY", App.getAppContext());
        } else {
            return UserSession.getCurrentProfile().isPreferHearingImpaired();
        }
    }

    public static boolean isVisuallyImpairedPreferred() {
        if (ContentLanguageFragment.isGuestProfile()) {
            return PreferenceHelper.getBoolean2("VISUALLY_IMPAIRED_PREF_KEY", App.getAppContext());
        } else {
            return UserSession.getCurrentProfile().isPreferVisuallyImpaired();
        }
    }

    /**
     * Applies a user's audio choice. In listed mode with an audio id, the server is told which
     * stream to use; otherwise the player is switched and the setting is stored and uploaded. In
     * listed mode the stream is then replayed.
     */
    public static void selectAudioTrack(AudioTrackEntry entry) {
        FileLogger.log("[SUBSTREAMS] selectAudioTrack " + entry);

        final PlayerController controller = PlayerController.getInstance();
        BasePlayer player = controller.getPlayer();
        final int contentId = controller.getCurrentContentId();
        final StreamType streamType = controller.getContentType2();
        // One setting object is built up front so the same value is stored locally and sent in the
        // background tasks.
        final AudioTrackSetting setting = new AudioTrackSetting(entry);

        Object tag = null;
        if (entry instanceof AudioTrack) {
            tag = ((AudioTrack) entry).getTag();
        }

        // The server path is taken only when the entry is an AudioTrack whose tag is a listed
        // language with a non-null audio id. Other entries fall through to the local path, even in
        // listed mode.
        if (tracksHandling == TracksHandlingType.USE_LISTED_SELECT_WITH_NEW_PLAYBACK && tag instanceof AudioLanguageForStream
                && ((AudioLanguageForStream) tag).getAudioId() != null) {

            final AudioLanguageForStream al = (AudioLanguageForStream) tag;
            final Integer audioId = al.getAudioId();
            new AsyncTask<Void, Void>() {
                @Override
                public Void doInBackground(Void... x) {
                    // Runs off the calling thread; contentId, streamType and audioId are captured
                    // as finals so the task does not reread controller state.
                    ApiClient.setAudioStream(streamType, contentId, audioId);
                    return null;
                }
            }.execute();
        } else {
            // Only parsed-from-stream or cast players can switch tracks in place. In other modes
            // the player is left untouched here.
            if (tracksHandling == TracksHandlingType.PARSE_FROM_STREAM || player instanceof ChromecastPlayer) {
                player.setAudioTrack(entry.getId());
            }

            if (controller.isLinearMode()) {
                ChannelRegistry2.getChannel(contentId).setUserSelectedAudioTrack(setting);

                // Guests and settings with language id 0 are kept only locally; all other choices
                // are also saved on the server.
                if (!UserSession.isGuestProfile() && setting.getLanguageId() != 0) {
                    new AsyncTask<Void, Void>() {
                        @Override
                        public Void doInBackground(Void... voids) {
                            ApiClient.setChannelAudioTrackSettings(contentId, setting);
                            return null;
                        }
                    }.execute();
                }
            } else if (controller.getContentType2() == StreamType.VOD) {
                vodAudioTrackSettings.put(contentId, setting);

                if (!UserSession.isGuestProfile() && setting.getLanguageId() != 0) {
                    new AsyncTask<Void, Void>() {
                        @Override
                        public Void doInBackground(Void... voids) {
                            ApiClient.setVodAudioTrackSettings(contentId, setting);
                            return null;
                        }
                    }.execute();
                }
            } else if (controller.getContentType2() == StreamType.PVR) {
                // The choice is stored on the recording's channel, but the upload below is keyed
                // by the recording's content id.
                PvrRecording recording = (PvrRecording) controller.getContentOrNull();
                ChannelRegistry2.getChannel(recording.getChannelId()).setUserSelectedAudioTrack(setting);

                if (!UserSession.isGuestProfile() && setting.getLanguageId() != 0) {
                    new AsyncTask<Void, Void>() {
                        @Override
                        public Void doInBackground(Void... voids) {
                            ApiClient.setPvrAudioTrackSettings(contentId, setting);
                            return null;
                        }
                    }.execute();
                }
            }
        }

        // Store the selection and replay the stream with the new track
        if (tracksHandling == TracksHandlingType.USE_LISTED_SELECT_WITH_NEW_PLAYBACK) {
            // The setting is stored again before replaying so getSelectedAudioTrackPid, which
            // reads these same stores in this mode, reports the new pid.
            if (controller.isLinearMode()) {
                ChannelRegistry2.getChannel(contentId).setUserSelectedAudioTrack(setting);
            } else if (controller.getContentType2() == StreamType.VOD) {
                vodAudioTrackSettings.put(contentId, setting);
            } else if (controller.getContentType2() == StreamType.PVR) {
                PvrRecording recording = (PvrRecording) controller.getContentOrNull();
                ChannelRegistry2.getChannel(recording.getChannelId()).setUserSelectedAudioTrack(setting);
            }

            // Now replay
            PlayerController.getInstance().playCurrent();
        }
    }

    /**
     * Shows the subtitle unless it merely repeats the audio. Example: primary audio 5, selected
     * audio language 5, subtitle language 5, no hearing-impaired preference: subtitles are
     * disabled. A subtitle in language 7 would be shown.
     */
    private static void applySubtitleSelection(SubtitleEntry stream) {

        AudioTrackEntry selectedAudio = getSelectedAudioTrack();
        if ((isHearingImpairedPreferred() && stream.isHearingImpaired())
                || selectedAudio == null
                || selectedAudio.getLanguageId() != getPrimaryAudioLanguageId()
                || selectedAudio.getLanguageId() != stream.getLanguageId()) {
            selectSubtitles(stream);
        } else {
            selectSubtitles(SubtitleEntry.DISABLED_SUBTITLE);
        }
    }

    /**
     * Automatic choice at playback start: audio only in USE_LISTED_SELECT_ON_CLIENT mode,
     * subtitles in any mode, each only when the player offers a choice. A null player ends it at
     * once.
     */
    public static void selectSubStreamsOnStart() {

        // Shared by both subtitle branches below; once set, later ballot rounds do not pick
        // another track.
        boolean match = false;
        final PlayerController controller = PlayerController.getInstance();
        BasePlayer player = controller.getPlayer();
        if (player == null) {
            return;
        }

        boolean subtitles = false;
        boolean audioTracks = false;

        subtitles = hasMultipleSubtitles(player);
        audioTracks = hasMultipleAudioTracks(player);

        FileLogger.log("[SUBSTREAMS] selectSubStreamsOnStart: audioTracks:" + audioTracks + " subtitles:" + subtitles);

        if (audioTracks) {

            // If audio tracks were explicitly set to be handled on client load audio tracks
            if (tracksHandling == TracksHandlingType.USE_LISTED_SELECT_ON_CLIENT) {
                // In this mode getAudioTracks takes tracks only from a ChromecastPlayer; for other
                // players the list is empty and no audio is chosen here.
                List<AudioTrackEntry> streams = getAudioTracks();
                if (streams.size() > 1) {
                    // Get preferred language IDs
                    final int primaryUser = getPrimaryAudioLanguageId();
                    final int secondaryUser = getSecondaryAudioLanguageId();

                    // Find if we have user preference that overrides content preferred
                    int defaultContent = 0;
                    AudioTrackSetting userSelected = null;
                    if (controller.getContentType2() == StreamType.VOD) {
                        // SparseIntArray.get gives 0 for content without a stored default, which
                        // the 0 removal below then discards.
                        defaultContent = vodAudioLanguageIds.get(controller.getCurrentContentId());

                        if (vodAudioTrackSettings.get(controller.getCurrentContentId()) != null) {
                            userSelected = vodAudioTrackSettings.get(controller.getCurrentContentId());
                        }
                    } else {

                        // Linear content uses its own id as the channel id; recordings switch to
                        // their channel so channel defaults and choices apply.
                        int channelId = controller.getCurrentContentId();
                        if (controller.getContentType2() == StreamType.PVR) {
                            PvrRecording recording = (PvrRecording) controller.getContentOrNull();
                            channelId = recording.getChannelId();
                        }

                        Channel channel = ChannelRegistry2.getChannel(channelId);
                        defaultContent = channel.getDefaultAudioTrackLanguageId();

                        if (channel.getUserSelectedAudioTrack() != null) {
                            userSelected = channel.getUserSelectedAudioTrack();
                        }
                    }

                    FileLogger.log("[SUBSTREAMS] audio userSelected: " + userSelected);
                    FileLogger.log("[SUBSTREAMS] audio primaryUser: " + SessionConfig.getContentLanguage(primaryUser));
                    FileLogger.log("[SUBSTREAMS] audio secondaryUser: " + SessionConfig.getContentLanguage(secondaryUser));
                    FileLogger.log("[SUBSTREAMS] audio deafultContent: " + SessionConfig.getContentLanguage(defaultContent));

                    // The LinkedHashSet keeps insertion order and drops duplicates, and remove(0)
                    // removes the value 0, not an index. Example: user choice 3, primary 3,
                    // secondary 0, default 8 gives the ranking {3, 8}.
                    Set<Integer> bestLanguages = new LinkedHashSet<>();
                    if (userSelected != null) {
                        bestLanguages.add(userSelected.getLanguageId());
                    }
                    bestLanguages.add(primaryUser);
                    bestLanguages.add(secondaryUser);
                    bestLanguages.add(defaultContent);

                    // Remove 'None' ID
                    bestLanguages.remove(0);

                    // For each language preference in order (user selection first) see if we have a match with
                    // the list of available streams. The first language with a match ends the processing.
                    List<AudioTrackEntry> streamsByLanguage = new ArrayList<>();
                    boolean audioMatch = false;
                    for (Integer id : bestLanguages) {
                        // Clear previous matches for inner Loop
                        streamsByLanguage.clear();

                        for (AudioTrackEntry item : streams) {
                            ContentLanguage preferred = SessionConfig.getContentLanguage(id);
                            // A track matches a language when its ISO code is in that language's
                            // code list. Languages unknown to SessionConfig match nothing and are
                            // skipped.
                            if (preferred != null && preferred.getCodes() != null && preferred.getCodes().contains(item.getLanguageIso())) {
                                streamsByLanguage.add(item);
                            }
                        }

                        // If there's more than one stream available
                        // then check if there's a stream that matches the user preferred language(s).
                        if (streamsByLanguage.size() > 1) {
                            // Check if we have user preferred and select it
                            if (userSelected != null && id == userSelected.getLanguageId()) {
                                for (AudioTrackEntry entry : streamsByLanguage) {
                                    // An exact pid match is looked for only in the user's chosen
                                    // language, and only when that language offers several tracks.
                                    if (entry.getId() == userSelected.getPid()) {
                                        if (entry instanceof AudioTrack) {
                                            FileLogger.log("[SUBSTREAMS] Select stream that matches: " + ((AudioTrack) entry).getName(App.getAppContext()));
                                        }
                                        player.setAudioTrack(entry.getId());
                                        audioMatch = true;
                                        break;
                                    }
                                }
                            }
                        }

                        // Pick anything on this item
                        if (!streamsByLanguage.isEmpty()) {
                            // Without an exact pid match, the first track in this language wins.
                            if (!audioMatch) {
                                FileLogger.log("[SUBSTREAMS] Select first audio stream");
                                player.setAudioTrack(streamsByLanguage.get(0).getId());
                            }
                            // The first language with any matching track ends the search, so
                            // lower-ranked languages are never tried.
                            break;
                        }
                    }
                }
            }
        }

        if (subtitles) {
            // Because of the "None" entry, a size above 1 means at least one real subtitle track
            // exists.
            List<SubtitleEntry> streams = getSubtitleTracks();
            if (streams.size() > 1) {
                // Get preferred language IDs
                final int primaryUser = getPrimarySubtitleLanguageId();
                final int secondaryUser = getSecondarySubtitleLanguageId();

                // Find if we have user preference that overrides content preferred
                int defaultContent = 0;
                SubtitleSetting userSelected = null;
                if (controller.getContentType2() == StreamType.VOD) {
                    defaultContent = vodSubtitleLanguageIds.get(controller.getCurrentContentId());

                    if (vodSubtitleSettings.get(controller.getCurrentContentId()) != null) {
                        userSelected = vodSubtitleSettings.get(controller.getCurrentContentId());
                    }
                } else {

                    int channelId = controller.getCurrentContentId();
                    if (controller.getContentType2() == StreamType.PVR) {
                        PvrRecording recording = (PvrRecording) controller.getContentOrNull();
                        channelId = recording.getChannelId();
                    }

                    Channel channel = ChannelRegistry2.getChannel(channelId);
                    defaultContent = channel.getDefaultSubtitleLanguageId();

                    if (channel.getUserSelectedSubtitle() != null) {
                        userSelected = channel.getUserSelectedSubtitle();
                    }
                }

                FileLogger.log("[SUBSTREAMS] subtitle userSelected: " + userSelected);
                FileLogger.log("[SUBSTREAMS] subtitle primaryUser: " + SessionConfig.getContentLanguage(primaryUser));
                FileLogger.log("[SUBSTREAMS] subtitle secondaryUser: " + SessionConfig.getContentLanguage(secondaryUser));
                FileLogger.log("[SUBSTREAMS] subtitle deafultContent: " + SessionConfig.getContentLanguage(defaultContent));

                // Same ranking as for audio: user choice first, then primary, secondary and the
                // content default, with 0 removed.
                Set<Integer> bestLanguages = new LinkedHashSet<>();
                if (userSelected != null) {
                    bestLanguages.add(userSelected.getLanguageId());
                }
                bestLanguages.add(primaryUser);
                bestLanguages.add(secondaryUser);
                bestLanguages.add(defaultContent);

                // Remove 'None' ID
                bestLanguages.remove(0);

                // If user has chosen explicitly no Subtitles for content then pass that on.
                if (userSelected != null && userSelected.isDisabled()) {
                    FileLogger.log("[SUBSTREAMS] User explicitly disabled subtitles for this content");
                    // An explicit per-content "off" beats every language preference and the global
                    // setting.
                    selectSubtitles(SubtitleEntry.DISABLED_SUBTITLE);
                }
                // If user has Subtitles disabled select a specific track or...
                else if (areSubtitlesDisabled()) {

                    // ...if there's no user preference select 'None' as the chosen option.
                    if (userSelected == null) {
                        // With subtitles globally off and no per-content choice, "None" is applied
                        // and also stored as this content's choice by selectSubtitles.
                        FileLogger.log("[SUBSTREAMS] User has subtitles disabled and didn't set content setting");
                        selectSubtitles(SubtitleEntry.DISABLED_SUBTITLE);
                    } else {

                        // Only the user's per-content language is tried here. If no track matches
                        // it, nothing is selected and the player keeps its current subtitle.
                        List<SubtitleEntry> streamsByLanguage = new ArrayList<>();
                        for (SubtitleEntry item : streams) {
                            ContentLanguage preferred = SessionConfig.getContentLanguage(userSelected.getLanguageId());
                            if (preferred != null && preferred.getCodes() != null && preferred.getCodes().contains(item.getLanguageIso())) {
                                streamsByLanguage.add(item);
                            }
                        }

                        if (!streamsByLanguage.isEmpty()) {
                            // If more than one match with the user selected preference then check to select exact ID track
                            if (streamsByLanguage.size() > 1) {
                                for (SubtitleEntry entry : streamsByLanguage) {
                                    if (entry.getId() == userSelected.getPid()) {
                                        if (entry instanceof Subtitle) {
                                            FileLogger.log("[SUBSTREAMS] Select stream that matches: " + ((Subtitle) entry).getName(App.getAppContext()));
                                        }
                                        // applySubtitleSelection may still switch to "None" when
                                        // the track matches the primary audio language being
                                        // played.
                                        applySubtitleSelection(entry);
                                        match = true;
                                        break;
                                    }
                                }
                            }

                            // Otherwise take the first track in the user selected language
                            if (!match) {
                                FileLogger.log("[SUBSTREAMS] Select first subtitle stream");
                                applySubtitleSelection(streamsByLanguage.get(0));
                            }
                        }
                    }

                } else {
                    // Normal case: rank the languages and apply the first one that matches. match
                    // is set as soon as a track is applied, so the fallback below runs only when
                    // no ranked language matched.
                    List<SubtitleEntry> streamsByLanguage = new ArrayList<>(streams);

                    // Iterate language preferences. One that matches first wins the ballot.
                    for (Integer id : bestLanguages) {
                        // Clear previous matches for inner Loop
                        streamsByLanguage.clear();

                        for (SubtitleEntry item : streams) {
                            ContentLanguage preferred = SessionConfig.getContentLanguage(id);
                            if (preferred != null && preferred.getCodes() != null && preferred.getCodes().contains(item.getLanguageIso())) {
                                streamsByLanguage.add(item);
                            }
                        }

                        // If there's more than one stream available
                        // then check if there's a stream that matches the user preferred language(s).
                        if (streamsByLanguage.size() > 1 && userSelected != null && id == userSelected.getLanguageId()) {
                            // Check if we have user preferred and select it
                            for (SubtitleEntry entry : streamsByLanguage) {
                                // An exact pid match is sought only for the user's own language
                                // when it has several tracks; otherwise the first match is used.
                                if (entry.getId() == userSelected.getPid()) {
                                    if (entry instanceof Subtitle) {
                                        FileLogger.log("[SUBSTREAMS] Select stream that matches: " + ((Subtitle) entry).getName(App.getAppContext()));
                                    }
                                    applySubtitleSelection(entry);
                                    match = true;
                                    break;
                                }
                            }
                        }

                        // Pick anything on this item
                        if (!streamsByLanguage.isEmpty()) {
                            if (!match) {
                                // Marks the round as decided before applying, so the fallback
                                // below cannot also disable subtitles.
                                FileLogger.log("[SUBSTREAMS] Select first from array " + streamsByLanguage.get(0));
                                match = true;
                                applySubtitleSelection(streamsByLanguage.get(0));
                            }
                            break;
                        }
                    }

                    // If we don't have a match then we should just disable subtitles
                    if (!match) {
                        // No ranked language matched any track, so "None" is applied and stored as
                        // this content's choice.
                        FileLogger.log("[SUBSTREAMS] Couldn't find any that matches, will disable subtitles");
                        selectSubtitles(SubtitleEntry.DISABLED_SUBTITLE);
                    }
                }
            }
        }
    }

    /**
     * Switches the player, marks the cached tracks, then stores the choice by content type and,
     * for non-guests with a non-zero language, uploads it. Without a player, the cache and stored
     * settings are still updated.
     */
    public static void selectSubtitles(SubtitleEntry stream) {
        FileLogger.log("[SUBSTREAMS] selectSubtitles " + stream);
        final PlayerController controller = PlayerController.getInstance();

        BasePlayer player = controller.getPlayer();
        if (player != null) {
            player.setSubtitleTrack(stream.getId());
        }
        // Update selection
        for (SubtitleEntry entry : subtitleStreams) {
            // Exactly the cached entries whose id equals the chosen id end up selected; choosing
            // DISABLED_ID clears every flag because the cache holds no disabled entry.
            entry.setSelected(entry.getId() == stream.getId());
        }

        final int contentId = controller.getCurrentContentId();
        final SubtitleSetting setting = new SubtitleSetting(stream);

        // Linear content stores the choice on the channel whose id is the current content id; VOD
        // uses the per-content map.
        if (controller.isLinearMode()) {
            ChannelRegistry2.getChannel(contentId).setUserSelectedSubtitle(setting);

            // Settings with language id 0 and guest choices stay local; other choices are sent in
            // the background.
            if (!UserSession.isGuestProfile() && setting.getLanguageId() != 0) {
                new AsyncTask<Void, Void>() {
                    @Override
                    public Void doInBackground(Void... voids) {
                        ApiClient.setChannelSubtitleSettings(contentId, setting);
                        return null;
                    }
                }.execute();
            }
        } else if (controller.getContentType2() == StreamType.VOD) {
            vodSubtitleSettings.put(contentId, setting);

            if (!UserSession.isGuestProfile() && setting.getLanguageId() != 0) {
                new AsyncTask<Void, Void>() {
                    @Override
                    public Void doInBackground(Void... voids) {
                        ApiClient.setVodSubtitleSettings(contentId, setting);
                        return null;
                    }
                }.execute();
            }
        } else if (controller.getContentType2() == StreamType.PVR) {
            PvrRecording recording = (PvrRecording) controller.getContentOrNull();
            // As for audio, the subtitle choice is kept on the recording's channel, while the
            // upload uses the recording's content id.
            ChannelRegistry2.getChannel(recording.getChannelId()).setUserSelectedSubtitle(setting);

            if (!UserSession.isGuestProfile() && setting.getLanguageId() != 0) {
                new AsyncTask<Void, Void>() {
                    @Override
                    public Void doInBackground(Void... voids) {
                        ApiClient.setPvrSubtitleSettings(contentId, setting);
                        return null;
                    }
                }.execute();
            }
        }
    }

    /**
     * Sets the mode that decides audio track sources, selection behaviour and whether a selection
     * replays the stream.
     */
    public static void setTracksHandling(UrlResponse.TracksHandlingType tracksHandling) {
        StreamTrackSelector.tracksHandling = tracksHandling;
    }

    /**
     * Stores the caller's list itself, so later changes to that list show up here. Passing null
     * leaves no listed languages.
     */
    public static void setAudioLanguagesForStream(List<AudioLanguageForStream> audioLanguages) {
        StreamTrackSelector.audioLanguagesForStream = audioLanguages;
    }

    public static void setSubtitleLanguagesForStream(List<SubtitleLanguageForStream> subtitleLanguages) {
        // Subtitle languages for the stream are not stored
    }
}
