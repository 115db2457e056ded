/*
 * Keeps the app's player tuning, codec, DRM and playlist switches, per-network stream quality, UI
 * choices and the signed-in profile in Android SharedPreferences, all through static methods bound
 * to the application context. Most getters return a stored value or a computed default, and many
 * player tuning values get built-in defaults only when PlayerEngine.getCurrent() is EXO_PLAYER_2.
 * Profile data goes to an encrypted store opened lazily by getSecurePreferences, which falls back
 * to the default store after repeated failures. migrateSecurePreferences moves older default-store
 * profile entries into that encrypted store. Four static fields cache the encrypted store, its
 * failure count, the fallback flag and the saved time.
 */
package app.session;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.util.List;
import java.util.StringTokenizer;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.security.crypto.EncryptedSharedPreferences;
import androidx.security.crypto.MasterKey;

import app.model3.AudioCodec;
import app.model3.PlayerEngine;
import app.model3.VideoCodec;

import app.home.AppKeys;

import app.util2.DeviceUtils;
import app.util2.FileLogger;
import app.util2.PreferenceHelper;
import app.util2.UserAgent;

import androidx.preference.PreferenceManager;

import tv.perception.android.App;
import tv.perception.android.model.Profile;
import tv.perception.android.model.QualityLevel;
import tv.perception.android.net.ApiDefaultQualityLevel;
import tv.perception.clients.mobile.android.R;

public class PlayerSettings {

    /**
     * Reads with -1 as the default when nothing is stored, so callers see -1 as unset.
     */
    public static int getSegmentDuration() {
        return PreferenceHelper.getIntWithDefault("segment_duration", -1, App.getAppContext());
    }

    public static void setDrmWidevine(boolean enabled) {
        PreferenceHelper.putBoolean("setting_drm_widevine", enabled, App.getAppContext());
    }

    public static String getSelectedLanguageLocale() {
        return PreferenceManager.getDefaultSharedPreferences(App.getAppContext()).getString("selected_language_locale_v1", null);
    }

    public static void setHlsChunklessPreparation(boolean enabled) {
        PreferenceHelper.putBoolean("setting_hls_chunkless_preparation", enabled, App.getAppContext());
    }

    public static String getSelectedLanguageOldLocale() {
        return PreferenceManager.getDefaultSharedPreferences(App.getAppContext()).getString("selected_language_old_locale_v1", null);
    }

    public static void setPlaylistHls(boolean enabled) {
        PreferenceHelper.putBoolean("setting_playlist_hls", enabled, App.getAppContext());
    }

    /**
     * Reads from whichever store getPreferences picks: the encrypted one when it opens, the
     * default one otherwise. That matches where saveProfile writes, and the result is null when no
     * profile JSON is stored.
     */
    public static Profile getProfile() {
        String tag = getPreferences().getString("pref_profile_tag", null);
        return tag != null ? Profile.fromJson(tag) : null;
    }

    public static void setBufferMaxMs(int value) {
        PreferenceHelper.putInt("setting_buffer_max_ms", value, App.getAppContext());
    }

    /**
     * For the three known network keys, computes a ceiling from the server's default level and the
     * session quality level. A bitrate saved under key + "_bitrate" then wins over it, so the
     * computed value is used only until saveQuality or adaptQuality stores one. Any other key gets
     * 0 as its fallback, and -1 comes back when the level forbids playback.
     */
    public static long getQualityBitrate(String key) {
        long bitrate = 0;
        switch (key) {
            case "stream_quality_2":
                bitrate = resolveMaxBitrate(SessionConfig.getWifiDefaultLevel(), SessionConfig.getWifiQualityLevel());
                break;
            case "stream_quality_3g_2":
                bitrate = resolveMaxBitrate(SessionConfig.getMobileDefaultLevel(), SessionConfig.getMobileQualityLevel());
                break;
            case "stream_quality_roaming_2":
                bitrate = resolveMaxBitrate(SessionConfig.getMobileRoamingDefaultLevel(), SessionConfig.getMobileRoamingQualityLevel());
                break;
        }

        return loadBitrate(key, bitrate);
    }

    public static boolean isPlayerNotificationChannelEnabled() {
        // Background playback is checked first, so the notification channel is queried only when
        // background playback is on.
        return isBackgroundPlayback() && DeviceUtils.isNotificationChannelEnabled("tv.perception.android.NOTIFICATION_CHANNEL.PLAYER");
    }

    public static void setMaxDurationForQualityDecrease(int value) {
        PreferenceHelper.putInt("setting_max_duration_for_quality_decrease", value, App.getAppContext());
    }

    /**
     * Values sit under the key plus "_bitrate", e.g. "stream_quality_2_bitrate", and come back as
     * the given default when absent.
     */
    private static long loadBitrate(String key, long defValue) {
        return PreferenceManager.getDefaultSharedPreferences(App.getAppContext()).getLong(key + "_bitrate", defValue);
    }

    /**
     * Appends the id to a space-separated list: with nothing stored, 5 gives "5", and a later 7
     * gives "5 7". Ids are not de-duplicated, so adding 5 again gives "5 7 5", which hasMessage
     * treats the same as a single 5.
     */
    public static void addMessage(int mid) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(App.getAppContext());
        String messages = preferences.getString("messages", null);
        messages = messages == null ? String.valueOf(mid) : messages + " " + mid;
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("messages", messages);
        editor.apply();
    }

    public static int getStoredHeight(String key) {
        // -2 comes back when no height was saved for the key, for example after
        // clearStreamQualities.
        return PreferenceManager.getDefaultSharedPreferences(App.getAppContext()).getInt(key + "_height", -2);
    }

    public static void setBufferMinMs(int value) {
        PreferenceHelper.putInt("setting_buffer_min_ms", value, App.getAppContext());
    }

    public static int getSlidingWindowMaxWeight() {
        // Reads through getInt2. A result of -1 becomes 100 only on EXO_PLAYER_2 and passes
        // through unchanged for other engines.
        int slidingWindowMaxWeight = PreferenceHelper.getInt2("setting_sliding_window_max_weight", App.getAppContext());
        if (slidingWindowMaxWeight == -1 && PlayerEngine.getCurrent() == PlayerEngine.EXO_PLAYER_2) {
            slidingWindowMaxWeight = 100;
        }
        return slidingWindowMaxWeight;
    }

    public static void setMinDurationForQualityIncrease(int value) {
        PreferenceHelper.putInt("setting_min_duration_for_quality_increase", value, App.getAppContext());
    }

    public static boolean isTimelineChannelsExpanded(Context context) {
        // Defaults to expanded on screens DeviceUtils does not call compact. The passed context is
        // used only for that screen check, while storage uses the application context.
        return PreferenceHelper.getBooleanWithDefault("timeline_channels_expanded", !DeviceUtils.isCompactScreen(context), App.getAppContext());
    }

    public static void setMinDurationToRetainAfterDiscard(int value) {
        PreferenceHelper.putInt("setting_min_duration_to_retain_after_discard", value, App.getAppContext());
    }

    public static String getSelectedTimelineGroup() {
        // The setter writes the localized All string in place of null, and the same string is the
        // default here.
        return PreferenceHelper.getString2("selected_timeline_group", App.getAppContext().getString(R.string.All), App.getAppContext());
    }

    public static void setMixedCodecPlaylist(boolean enabled) {
        PreferenceHelper.putBoolean("setting_mixed_codec_playlist", enabled, App.getAppContext());
    }

    public static Boolean getVideoMixedMimeTypeAdaptiveness() {
        // Tri-state: the setter stores 1 or 0, and an unset value reads as -1. Stored 1 gives true
        // and 0 gives false. Unset gives true on EXO_PLAYER_2 and null on other engines.
        int adaptive = PreferenceHelper.getIntWithDefault("setting_video_mixed_mime_type_adaptiveness", -1, App.getAppContext());
        if (adaptive == -1 && PlayerEngine.getCurrent() == PlayerEngine.EXO_PLAYER_2) {
            return true;
        }

        return adaptive == -1 ? null : adaptive == 1;
    }

    public static void setSound(String sound) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(App.getAppContext()).edit();
        editor.putString("sound", sound);
        editor.apply();
    }

    public static Boolean getVideoNonSeamlessAdaptiveness() {
        // Same tri-state mapping as the mixed mime type getter: 1 is true, 0 is false, and unset
        // is true on EXO_PLAYER_2 and null elsewhere.
        int adaptive = PreferenceHelper.getIntWithDefault("setting_video_non_seamless_adaptiveness", -1, App.getAppContext());
        if (adaptive == -1 && PlayerEngine.getCurrent() == PlayerEngine.EXO_PLAYER_2) {
            return true;
        }

        return adaptive == -1 ? null : adaptive == 1;
    }

    public static void setNumberOfSegmentsForLive(int value) {
        PreferenceHelper.putInt("number_of_segments_for_live", value, App.getAppContext());
    }

    // Returns -1 when playback is not allowed for the level
    private static long resolveMaxBitrate(ApiDefaultQualityLevel defaultLevel, QualityLevel qualityLevel) {
        // No-limit is checked before do-not-allow, so a level flagged with both still yields no
        // ceiling. A null default level makes both checks null and skips to the session quality
        // level.
        Boolean isNoLimit = isLevelNoLimit(defaultLevel);
        if (isNoLimit != null && isNoLimit) {
            return Integer.MAX_VALUE; // 2147483647
        }

        Boolean isDoNotAllow = isLevelDoNotAllowPlayback(defaultLevel);
        if (isDoNotAllow != null && isDoNotAllow) {
            return -1;
        }

        // A missing quality level or a bitrate of -1 means no session cap, but the user-agent cap
        // below still applies. Example: a level of 3,000,000 with a user-agent max of 8,000,000
        // gives 3,000,000, while no level gives 8,000,000.
        long maxBitrate = qualityLevel != null ? qualityLevel.getBitrate() : -1;
        if (maxBitrate == -1) {
            maxBitrate = Integer.MAX_VALUE; // 2147483647
        }

        return Math.min(maxBitrate, UserAgent.getMaxVideoBitrate());
    }

    public static void setPlayer(PlayerEngine player) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(App.getAppContext()).edit();
        // Stores the engine in its PlayerEngine.toKey form under "player2", which getPlayer turns
        // back through fromKey.
        editor.putString("player2", PlayerEngine.toKey(player));
        editor.apply();
    }

    private static Boolean isLevelNoLimit(ApiDefaultQualityLevel level) {
        return level != null ? level.isNoLimit() : null;
    }

    public static void saveProfile(Profile profile) {
        // A null profile stores a null tag, which SharedPreferences treats as removing the key. It
        // also stores a guid of 0, the value getProfileGuid and migrateSecurePreferences treat as
        // no profile.
        String tag = profile != null ? profile.getJson() : null;
        long guid = profile != null ? profile.getGuid() : 0L;
        SharedPreferences securePreferences = getSecurePreferences();
        // Writes to the encrypted store when getSecurePreferences returns one and to the default
        // store otherwise, the same choice getPreferences makes for reading.
        SharedPreferences.Editor editor = (securePreferences != null ? securePreferences : getDefaultPreferences()).edit();
        editor.putString("pref_profile_tag", tag);
        editor.putLong("profile", guid);
        editor.apply();
        // Marking the profile as secured after every save to the encrypted store stops
        // migrateSecurePreferences from later copying stale default-store values over this one.
        if (securePreferences != null) {
            SharedPreferences.Editor defaultEditor = getDefaultPreferences().edit();
            defaultEditor.putBoolean("profile_secured", true);
            defaultEditor.apply();
        }
    }

    private static Boolean isLevelDoNotAllowPlayback(ApiDefaultQualityLevel level) {
        return level != null ? level.isDoNotAllowPlayback() : null;
    }

    public static void saveTime(long time) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(App.getAppContext()).edit();
        // Stored as a decimal string, which getTime parses with Long.parseLong.
        editor.putString("time", String.valueOf(time));
        editor.apply();
        // Refreshes the in-memory copy so getTime does not return a value cached before this save.
        cachedTime = time;
    }

    public static boolean isAacAudioEnabled() {
        // Defaults to on exactly when the supported audio codecs include AAC; the AC3 and MPEG2
        // getters below follow the same rule for their codecs.
        return PreferenceHelper.getBooleanWithDefault("setting_codec_audio_aac", AudioCodec.getSupportedCodecs().contains(AudioCodec.AAC), App.getAppContext());
    }

    public static void setSegmentDuration(int value) {
        PreferenceHelper.putInt("segment_duration", value, App.getAppContext());
    }

    public static boolean isAc3AudioEnabled() {
        return PreferenceHelper.getBooleanWithDefault("setting_codec_audio_ac3", AudioCodec.getSupportedCodecs().contains(AudioCodec.AC3), App.getAppContext());
    }

    public static void setSelectedLanguageLocale(String locale) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(App.getAppContext()).edit();
        editor.putString("selected_language_locale_v1", locale);
        editor.apply();
    }

    public static boolean isMpeg2AudioEnabled() {
        return PreferenceHelper.getBooleanWithDefault("setting_codec_audio_mpeg2", AudioCodec.getSupportedCodecs().contains(AudioCodec.MPEG2), App.getAppContext());
    }

    public static void setSelectedLanguageOldLocale(String locale) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(App.getAppContext()).edit();
        editor.putString("selected_language_old_locale_v1", locale);
        editor.apply();
    }

    private static void saveBitrate(String key, long bitrate) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(App.getAppContext()).edit();
        editor.putLong(key + "_bitrate", bitrate);
        editor.apply();
    }

    public static boolean isPlaylistDash() {
        return PreferenceHelper.getBooleanWithDefault("setting_playlist_dash", true, App.getAppContext());
    }

    public static void saveQuality(String key, QualityLevel qualityLevel) {
        // Writes bitrate and height under the key's "_bitrate" and "_height" suffixes with two
        // separate apply calls. A null qualityLevel throws before either write.
        saveBitrate(key, qualityLevel.getBitrate());
        saveHeight(key, qualityLevel.getMaxVideoHeight());
    }

    public static boolean isDrmClearkey() {
        return PreferenceHelper.getBooleanWithDefault("setting_drm_clearkey", true, App.getAppContext());
    }

    private static void saveHeight(String key, int height) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(App.getAppContext()).edit();
        editor.putInt(key + "_height", height);
        editor.apply();
    }

    public static boolean isDrmPlayready() {
        return PreferenceHelper.getBooleanWithDefault("setting_drm_playready", true, App.getAppContext());
    }

    public static void setSlidingWindowMaxWeight(int value) {
        PreferenceHelper.putInt("setting_sliding_window_max_weight", value, App.getAppContext());
    }

    public static boolean isDrmWidevineCbcs() {
        // Defaults to on for Android 8.0 (API 26) and newer, and off below that.
        return PreferenceHelper.getBooleanWithDefault("setting_drm_widevine_cbcs", Build.VERSION.SDK_INT >= Build.VERSION_CODES.O, App.getAppContext());
    }

    public static void setTimelineChannelsExpanded(boolean expanded) {
        PreferenceHelper.putBoolean("timeline_channels_expanded", expanded, App.getAppContext());
    }

    public static boolean isDrmWidevineCenc() {
        return PreferenceHelper.getBooleanWithDefault("setting_drm_widevine_cenc", true, App.getAppContext());
    }

    public static void setSelectedTimelineGroup(String value) {
        // Null is replaced with the localized All string, so clearing the choice stores the same
        // value the getter uses as its default.
        PreferenceHelper.putString("selected_timeline_group", value == null ? App.getAppContext().getString(R.string.All) : value, App.getAppContext());
    }

    public static boolean isDrmWidevine() {
        return PreferenceHelper.getBooleanWithDefault("setting_drm_widevine", true, App.getAppContext());
    }

    public static void setTunnelingEnabled(boolean enabled) {
        PreferenceHelper.putBoolean("setting_tunneling_enabled", enabled, App.getAppContext());
    }

    public static boolean isHlsChunklessPreparation() {
        return PreferenceHelper.getBooleanWithDefault("setting_hls_chunkless_preparation", false, App.getAppContext());
    }

    public static void setCodecVideoH264(boolean enabled) {
        PreferenceHelper.putBoolean("setting_codec_video_h264", enabled, App.getAppContext());
    }

    public static void resetPlayerSettings() {
        // Removes the player tuning, playlist, DRM and codec keys so each getter falls back to its
        // built-in or engine-based default. Stream qualities, profile, theme and other UI keys are
        // left untouched, and each removal goes through PreferenceHelper.remove on its own.
        PreferenceHelper.remove("segment_duration");
        PreferenceHelper.remove("number_of_segments_for_live");
        PreferenceHelper.remove("setting_video_mixed_mime_type_adaptiveness");
        PreferenceHelper.remove("setting_video_non_seamless_adaptiveness");
        PreferenceHelper.remove("setting_audio_mixed_mime_type_adaptiveness");
        PreferenceHelper.remove("setting_audio_mixed_sample_rata_adaptiveness");
        PreferenceHelper.remove("setting_audio_mixed_channel_count_adaptiveness");
        PreferenceHelper.remove("setting_mixed_codec_playlist");
        PreferenceHelper.remove("setting_playlist_hls");
        PreferenceHelper.remove("setting_hls_chunkless_preparation");
        PreferenceHelper.remove("setting_playlist_dash");
        PreferenceHelper.remove("setting_drm_widevine");
        PreferenceHelper.remove("setting_drm_widevine_cenc");
        PreferenceHelper.remove("setting_drm_widevine_cbcs");
        PreferenceHelper.remove("setting_drm_clearkey");
        PreferenceHelper.remove("setting_drm_playready");
        PreferenceHelper.remove("setting_codec_video_h264");
        PreferenceHelper.remove("setting_codec_video_h265");
        PreferenceHelper.remove("setting_codec_video_mpeg2");
        PreferenceHelper.remove("setting_codec_audio_aac");
        PreferenceHelper.remove("setting_codec_audio_ac3");
        PreferenceHelper.remove("setting_codec_audio_mpeg2");
        PreferenceHelper.remove("setting_tunneling_enabled");
        PreferenceHelper.remove("setting_buffer_min_ms");
        PreferenceHelper.remove("setting_buffer_max_ms");
        PreferenceHelper.remove("setting_buffer_for_playback_ms");
        PreferenceHelper.remove("setting_buffer_for_playback_after_rebuffer_ms");
        PreferenceHelper.remove("setting_min_duration_for_quality_increase");
        PreferenceHelper.remove("setting_max_duration_for_quality_decrease");
        PreferenceHelper.remove("setting_min_duration_to_retain_after_discard");
        PreferenceHelper.remove("setting_bandwidth_fraction");
        PreferenceHelper.remove("setting_sliding_window_max_weight");
    }

    public static boolean isPlaylistHls() {
        return PreferenceHelper.getBooleanWithDefault("setting_playlist_hls", true, App.getAppContext());
    }

    public static void setCodecVideoH265(boolean enabled) {
        PreferenceHelper.putBoolean("setting_codec_video_h265", enabled, App.getAppContext());
    }

    public static void markSkipped() {
        // Writes only when the flag is not yet set. Nothing in this class clears it, so skipping
        // stays marked once stored.
        if (isNotSkipped()) {
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(App.getAppContext()).edit();
            editor.putBoolean("skip", true);
            editor.apply();
        }
    }

    public static boolean isTunnelingEnabled() {
        return PreferenceHelper.getBooleanWithDefault("setting_tunneling_enabled", false, App.getAppContext());
    }

    public static void setCodecVideoMpeg2(boolean enabled) {
        PreferenceHelper.putBoolean("setting_codec_video_mpeg2", enabled, App.getAppContext());
    }

    public static int getAppThemeMode() {
        // Falls back to the mode getDefaultThemeMode derives from AppKeys.DEFAULT_THEME when no
        // choice was saved.
        return PreferenceManager.getDefaultSharedPreferences(App.getAppContext()).getInt("selected_app_theme_mode", getDefaultThemeMode());
    }

    public static boolean isCodecVideoH264() {
        // Defaults to on when VideoCodec's supported list includes H264; the H265 and MPEG2
        // getters apply the same rule to their codecs.
        return PreferenceHelper.getBooleanWithDefault("setting_codec_video_h264", VideoCodec.getSupportedCodecs().contains(VideoCodec.H264), App.getAppContext());
    }

    public static void setVideoMixedMimeTypeAdaptiveness(boolean adaptive) {
        PreferenceHelper.putInt("setting_video_mixed_mime_type_adaptiveness", adaptive ? 1 : 0, App.getAppContext());
    }

    public static Boolean getAudioMixedChannelCountAdaptiveness() {
        // Stored 1 or 0 maps to true or false. Unset (-1) maps to true on EXO_PLAYER_2 and to null
        // on other engines.
        int adaptive = PreferenceHelper.getIntWithDefault("setting_audio_mixed_channel_count_adaptiveness", -1, App.getAppContext());
        if (adaptive == -1 && PlayerEngine.getCurrent() == PlayerEngine.EXO_PLAYER_2) {
            return true;
        }

        return adaptive == -1 ? null : adaptive == 1;
    }

    public static boolean isCodecVideoH265() {
        return PreferenceHelper.getBooleanWithDefault("setting_codec_video_h265", VideoCodec.getSupportedCodecs().contains(VideoCodec.H265), App.getAppContext());
    }

    public static void setVideoNonSeamlessAdaptiveness(boolean adaptive) {
        PreferenceHelper.putInt("setting_video_non_seamless_adaptiveness", adaptive ? 1 : 0, App.getAppContext());
    }

    public static Boolean getAudioMixedMimeTypeAdaptiveness() {
        // Same 1, 0 or unset mapping as the other adaptiveness getters, for audio mime type
        // switching.
        int adaptive = PreferenceHelper.getIntWithDefault("setting_audio_mixed_mime_type_adaptiveness", -1, App.getAppContext());
        if (adaptive == -1 && PlayerEngine.getCurrent() == PlayerEngine.EXO_PLAYER_2) {
            return true;
        }

        return adaptive == -1 ? null : adaptive == 1;
    }

    public static boolean isCodecVideoMpeg2() {
        return PreferenceHelper.getBooleanWithDefault("setting_codec_video_mpeg2", VideoCodec.getSupportedCodecs().contains(VideoCodec.MPEG2), App.getAppContext());
    }

    public static boolean hasMessage(int mid) {
        // Scans the whitespace-separated list written by addMessage token by token and returns on
        // the first match. With no list stored, the answer is false.
        String messages = PreferenceManager.getDefaultSharedPreferences(App.getAppContext()).getString("messages", null);
        if (messages != null) {
            StringTokenizer st = new StringTokenizer(messages);
            while(st.hasMoreElements()) {
                if (mid == Integer.parseInt(st.nextToken()))
                    return true;
            }
        }
        return false;
    }

    public static Boolean getAudioMixedSampleRateAdaptiveness() {
        // Uses the same tri-state mapping, under the key that setAudioMixedSampleRateAdaptiveness
        // and resetPlayerSettings also use.
        int adaptive = PreferenceHelper.getIntWithDefault("setting_audio_mixed_sample_rata_adaptiveness", -1, App.getAppContext());
        if (adaptive == -1 && PlayerEngine.getCurrent() == PlayerEngine.EXO_PLAYER_2) {
            return true;
        }

        return adaptive == -1 ? null : adaptive == 1;
    }

    public static void adaptQuality(List<QualityLevel> qualityLevels, String qualityId) {
        // Builds an array of bitrates parallel to qualityLevels, so an index into it selects the
        // matching level.
        long[] qualityBitrates = new long[qualityLevels.size()];
        for (int i = 0; i < qualityLevels.size(); i++) {
            qualityBitrates[i] = qualityLevels.get(i).getBitrate();
        }

        // Snaps the key's current effective bitrate to the level SessionConfig.nearestIndex picks
        // from the offered bitrates. When that bitrate is -1, meaning playback is not allowed,
        // nothing is saved, so the -1 state survives. Otherwise the chosen level's bitrate and
        // height are stored, and later getQualityBitrate calls return that level's bitrate.
        int index = SessionConfig.nearestIndex(qualityBitrates, getQualityBitrate(qualityId));
        if (getQualityBitrate(qualityId) != -1) {
            saveQuality(qualityId, qualityLevels.get(index));
        }
    }

    public static boolean isBackgroundPlayback() {
        // Off unless setBackgroundPlayback stored true.
        return PreferenceManager.getDefaultSharedPreferences(App.getAppContext()).getBoolean("background_playback", false);
    }

    public static void migrateSecurePreferences() {
        SharedPreferences securePreferences = getSecurePreferences();
        SharedPreferences defaultPreferences = getDefaultPreferences();
        // Runs only when the encrypted store opened and the default store has no profile_secured
        // flag. saveProfile and a successful migration both set that flag, after which this method
        // does nothing.
        if (securePreferences != null && !defaultPreferences.getBoolean("profile_secured", false)) {
            String key = "pref_profile_tag";
            String value = securePreferences.getString(key, null);
            long guid = securePreferences.getLong("profile", 0L);
            // Moves data only when the encrypted store lacks the tag or the guid. Each
            // default-store value that exists is copied over, even if the encrypted store already
            // held that entry, and then removed from the default store.
            if (value == null || guid == 0L) {
                SharedPreferences.Editor defaultEditor = defaultPreferences.edit();
                String defaultValue = defaultPreferences.getString(key, null);
                long defaultGuid = defaultPreferences.getLong("profile", 0L);
                boolean changed = false;
                SharedPreferences.Editor editor = securePreferences.edit();
                if (defaultValue != null) {
                    editor.putString(key, defaultValue);
                    defaultEditor.remove(key);
                    changed = true;
                }
                if (defaultGuid != 0L) {
                    editor.putLong("profile", defaultGuid);
                    defaultEditor.remove("profile");
                    changed = true;
                }
                // The flag is set only when something moved; with nothing to move, the check
                // repeats on the next call. The encrypted editor applies before the default one,
                // so the removals and the flag follow the copy.
                if (changed) {
                    editor.apply();
                    defaultEditor.putBoolean("profile_secured", true);
                    defaultEditor.apply();
                }
            }
        }
    }

    public static float getBandwidthFraction() {
        float bandwidthFraction = PreferenceHelper.getFloat2("setting_bandwidth_fraction", App.getAppContext());
        // -1 becomes 0.6 on EXO_PLAYER_2; other engines get the getFloat2 result unchanged.
        if (bandwidthFraction == -1 && PlayerEngine.getCurrent() == PlayerEngine.EXO_PLAYER_2) {
            bandwidthFraction = 0.6f;
        }
        return bandwidthFraction;
    }

    public static boolean isNotSkipped() {
        // True until markSkipped stores the skip flag.
        return !PreferenceManager.getDefaultSharedPreferences(App.getAppContext()).getBoolean("skip", false);
    }

    public static int getBufferForPlaybackMs() {
        // An unset -1 becomes 2000 ms on EXO_PLAYER_2. The other buffer and quality-duration
        // getters below follow the same pattern with their own defaults.
        int bufferForPlaybackMs = PreferenceHelper.getInt2("setting_buffer_for_playback_ms", App.getAppContext());
        if (bufferForPlaybackMs == -1 && PlayerEngine.getCurrent() == PlayerEngine.EXO_PLAYER_2) {
            bufferForPlaybackMs = 2000;
        }
        return bufferForPlaybackMs;
    }

    public static void clearStreamQualities() {
        // Removes each network's base key plus its "_bitrate" and "_height" entries in one editor,
        // so all nine go together. Afterwards getQualityBitrate falls back to the computed ceiling
        // and getStoredHeight returns -2.
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(App.getAppContext()).edit();
        editor.remove("stream_quality_2");
        editor.remove("stream_quality_2" + "_bitrate");
        editor.remove("stream_quality_2" + "_height");

        editor.remove("stream_quality_3g_2");
        editor.remove("stream_quality_3g_2" + "_bitrate");
        editor.remove("stream_quality_3g_2" + "_height");

        editor.remove("stream_quality_roaming_2");
        editor.remove("stream_quality_roaming_2" + "_bitrate");
        editor.remove("stream_quality_roaming_2" + "_height");
        editor.apply();
    }

    public static int getBufferForPlaybackAfterRebufferMs() {
        int bufferForPlaybackAfterRebufferMs = PreferenceHelper.getInt2("setting_buffer_for_playback_after_rebuffer_ms", App.getAppContext());
        // On EXO_PLAYER_2 an unset value becomes 3000 ms, longer than the 2000 ms
        // getBufferForPlaybackMs uses.
        if (bufferForPlaybackAfterRebufferMs == -1 && PlayerEngine.getCurrent() == PlayerEngine.EXO_PLAYER_2) {
            bufferForPlaybackAfterRebufferMs = 3000;
        }
        return bufferForPlaybackAfterRebufferMs;
    }

    public static void setAppThemeMode(int themeMode) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(App.getAppContext()).edit();
        editor.putInt("selected_app_theme_mode", themeMode);
        editor.apply();
    }

    public static String getCustomUrl() {
        return PreferenceManager.getDefaultSharedPreferences(App.getAppContext()).getString("custom_url", null);
    }

    public static void setAacAudioEnabled(boolean enabled) {
        PreferenceHelper.putBoolean("setting_codec_audio_aac", enabled, App.getAppContext());
    }

    private static int getDefaultThemeMode() {
        // Maps AppKeys.DEFAULT_THEME: "DARK" gives night mode and "LIGHT" gives day mode. Any
        // other value, including null since the literal is the receiver, follows the system
        // setting.
        if ("DARK".equals(AppKeys.DEFAULT_THEME)) {
            return AppCompatDelegate.MODE_NIGHT_YES;
        } else if ("LIGHT".equals(AppKeys.DEFAULT_THEME)) {
            return AppCompatDelegate.MODE_NIGHT_NO;
        }
        return AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM;
    }

    public static void setAc3AudioEnabled(boolean enabled) {
        PreferenceHelper.putBoolean("setting_codec_audio_ac3", enabled, App.getAppContext());
    }

    /**
     * The unencrypted store, also used for profile data when the encrypted one cannot be opened.
     */
    public static SharedPreferences getDefaultPreferences() {
        return PreferenceManager.getDefaultSharedPreferences(App.getAppContext());
    }

    public static void setMpeg2AudioEnabled(boolean enabled) {
        PreferenceHelper.putBoolean("setting_codec_audio_mpeg2", enabled, App.getAppContext());
    }

    public static int getBufferMaxMs() {
        int bufferMaxMs = PreferenceHelper.getInt2("setting_buffer_max_ms", App.getAppContext());
        // On EXO_PLAYER_2 an unset maximum becomes 50000 ms, the same value getBufferMinMs uses.
        if (bufferMaxMs == -1 && PlayerEngine.getCurrent() == PlayerEngine.EXO_PLAYER_2) {
            bufferMaxMs = 50000;
        }
        return bufferMaxMs;
    }

    public static void setAudioMixedChannelCountAdaptiveness(boolean adaptive) {
        PreferenceHelper.putInt("setting_audio_mixed_channel_count_adaptiveness", adaptive ? 1 : 0, App.getAppContext());
    }

    public static int getMaxDurationForQualityDecrease() {
        int maxDurationForQualityDecrease = PreferenceHelper.getInt2("setting_max_duration_for_quality_decrease", App.getAppContext());
        // On EXO_PLAYER_2 an unset -1 becomes 9000; other engines get -1 back.
        if (maxDurationForQualityDecrease == -1 && PlayerEngine.getCurrent() == PlayerEngine.EXO_PLAYER_2) {
            maxDurationForQualityDecrease = 9000;
        }
        return maxDurationForQualityDecrease;
    }

    public static void setAudioMixedMimeTypeAdaptiveness(boolean adaptive) {
        PreferenceHelper.putInt("setting_audio_mixed_mime_type_adaptiveness", adaptive ? 1 : 0, App.getAppContext());
    }

    public static int getBufferMinMs() {
        int bufferMinMs = PreferenceHelper.getInt2("setting_buffer_min_ms", App.getAppContext());
        // On EXO_PLAYER_2 an unset -1 becomes 50000 ms; other engines get -1 back.
        if (bufferMinMs == -1 && PlayerEngine.getCurrent() == PlayerEngine.EXO_PLAYER_2) {
            bufferMinMs = 50000;
        }
        return bufferMinMs;
    }

    public static void setAudioMixedSampleRateAdaptiveness(boolean adaptive) {
        PreferenceHelper.putInt("setting_audio_mixed_sample_rata_adaptiveness", adaptive ? 1 : 0, App.getAppContext());
    }

    public static int getMinDurationForQualityIncrease() {
        int minDurationForQualityIncrease = PreferenceHelper.getInt2("setting_min_duration_for_quality_increase", App.getAppContext());
        // On EXO_PLAYER_2 an unset -1 becomes 14500; other engines get -1 back.
        if (minDurationForQualityIncrease == -1 && PlayerEngine.getCurrent() == PlayerEngine.EXO_PLAYER_2) {
            minDurationForQualityIncrease = 14500;
        }
        return minDurationForQualityIncrease;
    }

    public static void setBackgroundPlayback(boolean backgroundPlayback) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(App.getAppContext()).edit();
        editor.putBoolean("background_playback", backgroundPlayback);
        editor.apply();
    }

    public static int getMinDurationToRetainAfterDiscard() {
        int minDurationToRetainAfterDiscard = PreferenceHelper.getInt2("setting_min_duration_to_retain_after_discard", App.getAppContext());
        // On EXO_PLAYER_2 an unset -1 becomes 25000; other engines get -1 back.
        if (minDurationToRetainAfterDiscard == -1 && PlayerEngine.getCurrent() == PlayerEngine.EXO_PLAYER_2) {
            minDurationToRetainAfterDiscard = 25000;
        }
        return minDurationToRetainAfterDiscard;
    }

    public static void setBandwidthFraction(float bandwidthFraction) {
        PreferenceHelper.putFloat("setting_bandwidth_fraction", bandwidthFraction, App.getAppContext());
    }

    public static boolean canUseAdaptiveQuality() {
        // All three must hold: SessionConfig reports a mixed codec playlist, and both mixed mime
        // type adaptiveness values count as true through DeviceUtils.isTrue. On EXO_PLAYER_2 with
        // nothing stored, both getters return true, so only the playlist flag decides.
        return SessionConfig.isMixedCodecPlaylist()
                && DeviceUtils.isTrue(PlayerSettings.getVideoMixedMimeTypeAdaptiveness())
                && DeviceUtils.isTrue(PlayerSettings.getAudioMixedMimeTypeAdaptiveness());
    }

    public static void setBufferForPlaybackMs(int value) {
        PreferenceHelper.putInt("setting_buffer_for_playback_ms", value, App.getAppContext());
    }

    public static Uri getSoundUri() {
        // Three cases: a value never set gives the system default notification sound, an empty
        // string gives null, and anything else is parsed as a Uri.
        String sound = PreferenceManager.getDefaultSharedPreferences(App.getAppContext()).getString("sound", null);
        if (sound != null) {
            return sound.isEmpty() ? null : Uri.parse(sound);
        } else {
            return Settings.System.DEFAULT_NOTIFICATION_URI;
        }
    }

    public static void setBufferForPlaybackAfterRebufferMs(int value) {
        PreferenceHelper.putInt("setting_buffer_for_playback_after_rebuffer_ms", value, App.getAppContext());
    }

    public static int getNumberOfSegmentsForLive() {
        return PreferenceHelper.getIntWithDefault("number_of_segments_for_live", -1, App.getAppContext());
    }

    public static void setCustomUrl(String customUrl) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(App.getAppContext()).edit();
        if (customUrl == null || customUrl.isEmpty() || !(customUrl.startsWith("http://") || customUrl.startsWith("https://"))) {
            customUrl = null;
        }
        editor.putString("custom_url", customUrl);
        editor.apply();
    }

    public static PlayerEngine getPlayer() {
        // An unset key passes null to PlayerEngine.fromKey.
        return PlayerEngine.fromKey(PreferenceManager.getDefaultSharedPreferences(App.getAppContext()).getString("player2", null));
    }

    public static void setPlaylistDash(boolean enabled) {
        PreferenceHelper.putBoolean("setting_playlist_dash", enabled, App.getAppContext());
    }

    public static long getProfileGuid() {
        // 0 means no profile, matching what saveProfile writes for a null profile.
        return getPreferences().getLong("profile", 0L);
    }

    public static void setDrmClearkey(boolean enabled) {
        PreferenceHelper.putBoolean("setting_drm_clearkey", enabled, App.getAppContext());
    }

    public static long getTime() {
        // -1 in cachedTime marks the value as not yet read. The first call parses the stored
        // string, defaulting to "0", and caches it so later calls skip the preferences lookup.
        return (cachedTime != -1) ? cachedTime : (cachedTime = Long.parseLong(PreferenceManager.getDefaultSharedPreferences(App.getAppContext()).getString("time", "0")));
    }

    public static void setDrmPlayready(boolean enabled) {
        PreferenceHelper.putBoolean("setting_drm_playready", enabled, App.getAppContext());
    }

    public static SharedPreferences getSecurePreferences() {
        // The fallback flag is read from preferences once per process and then kept in memory.
        if (securePrefsFallback == null) {
            securePrefsFallback = PreferenceHelper.getBooleanWithDefault("pref_secured_prefs_fallback", false, App.getAppContext());
            FileLogger.log("[PREFS] getSecurePreferences(): Use secured preferences fallback");
        }

        // Once in fallback mode every call returns null, which makes getPreferences and
        // saveProfile use the default store.
        if (securePrefsFallback) {
            return null;
        }

        // Failures are counted per process. After the eleventh failed open, the next call persists
        // the switch to fallback, so later launches skip the encrypted store too, since nothing in
        // this class clears pref_secured_prefs_fallback.
        if (securePrefsFailures > 10) {
            FileLogger.log("[PREFS] getSecurePreferences(): Secured preferences are failing, use fallback");

            PreferenceHelper.putBoolean("pref_secured_prefs_fallback", true, App.getAppContext());

            securePrefsFallback = true;
            return null;
        }

        // The store is built once and kept in securePrefs. A failed open leaves it null, so this
        // call returns null and the next call tries again. The master key uses AES256_GCM, and the
        // "secure_prefs" file encrypts keys with AES256_SIV and values with AES256_GCM.
        if (securePrefs == null) try {
            MasterKey masterKey = new MasterKey.Builder(App.getAppContext())
                    .setKeyScheme(MasterKey.KeyScheme.AES256_GCM)
                    .build();
            securePrefs = EncryptedSharedPreferences.create(
                    App.getAppContext(),
                    "secure_prefs",
                    masterKey,
                    EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                    EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
            );
        } catch (IOException | GeneralSecurityException e) {
            // Only the first ten failures (counts 0 to 9 before the increment) are reported, so a
            // device that keeps failing does not report on every call.
            if (securePrefsFailures < 10) {
                App.reportError(e);
            }
            securePrefsFailures++;
            e.printStackTrace();
        }

        return securePrefs;
    }

    public static void setDrmWidevineCbcs(boolean enabled) {
        PreferenceHelper.putBoolean("setting_drm_widevine_cbcs", enabled, App.getAppContext());
    }

    public static SharedPreferences getPreferences() {
        // Chooses the encrypted store when getSecurePreferences returns one and the default store
        // otherwise.
        SharedPreferences preferences = getSecurePreferences();
        return preferences != null ? preferences : getDefaultPreferences();
    }

    public static void setDrmWidevineCenc(boolean enabled) {
        PreferenceHelper.putBoolean("setting_drm_widevine_cenc", enabled, App.getAppContext());
    }

    /**
     * Cached encrypted store; null until the first successful open.
     */
    private static SharedPreferences securePrefs;

    /**
     * Number of failed opens in this process, compared against 10 to decide the persisted
     * fallback.
     */
    private static int securePrefsFailures;

    /**
     * Null until the fallback flag is read from preferences, then true or false for the rest of
     * the process.
     */
    private static Boolean securePrefsFallback;

    /**
     * -1 means the time has not been read yet; saveTime and getTime fill it.
     */
    private static long cachedTime = -1;

}
