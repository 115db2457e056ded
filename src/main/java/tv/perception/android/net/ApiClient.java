/*
 * Builds the app's calls to its gateway API and turns the JSON replies into ApiResponse
 * subclasses. Each public method fills a Map or a ContentValues with the shared parameters from
 * addBaseParameters plus its own fields, then hands it to one of the two getForUrl overloads. Both
 * overloads sign the endpoint with an MD5 hash of fixed strings, the API version name and the
 * request data. They then pass the signed URL to doRequest, which runs the call on the calling
 * thread through one shared OkHttpClient and, on failure, returns a new response object carrying
 * an error code instead of null. Many methods then copy successful results into shared state such
 * as ChannelRegistry2, EpgCache, PvrScheduleManager, UserSession and SessionConfig. initialize
 * chains platform information, packages, languages, profiles and channel lists, and may switch the
 * API version used by every later request.
 */
package tv.perception.android.net;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;
import android.util.SparseArray;

import androidx.collection.ArraySet;
import androidx.core.util.Pair;
import androidx.preference.PreferenceManager;

import com.bumptech.glide.Glide;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.TreeSet;
import java.util.concurrent.TimeUnit;

import app.async.AsyncTask;
import app.async.Result2;
import app.async.ResultListener;
import app.audio.CurrentlyPlaying;
import app.home.AppKeys;
import media.MediaSettings;
import app.model3.AudioCodec;
import app.model3.BrowseKind;
import app.model3.ChannelGroup;
import app.model3.ChannelKind;
import app.model3.Feature;
import app.model3.ImageSize;
import app.model3.ItemType;
import app.model3.PlayerEngine;
import app.model3.ServiceCategory;
import app.model3.SortOption;
import app.model3.StreamProtocol;
import app.model3.StreamType;
import app.model3.SubtitleFormat;
import app.model3.VideoCodec;
import app.model3.VideoContainer;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import pvr.PvrScheduleManager;
import search.recent.SearchSuggestions;
import app.search.SearchHelper;
import app.session.ChannelRegistry;
import app.session.ChannelRegistry2;
import app.session.EpgCache;
import app.session.PlayPositionRepository;
import app.session.PlayerSettings;
import app.session.Session;
import app.session.SessionConfig;
import app.session.UserSession;
import app.util2.CountryProvider;
import app.util2.DeviceUtils;
import app.util2.DisplayUtils;
import app.util2.FileLogger;
import app.util2.PreferenceHelper;
import app.util2.UserAgent;

import tv.perception.android.App;
import tv.perception.android.library.player.DrmEncryptionMethod;
import tv.perception.android.library.player.DrmType;
import tv.perception.android.model.ApiLogSearch;
import tv.perception.android.model.ApiSavePosition;
import tv.perception.android.model.ApiStreamingCapatibilities;
import tv.perception.android.model.AudioTrackSetting;
import tv.perception.android.model.Blackout;
import tv.perception.android.model.Content;
import tv.perception.android.model.Epg;
import tv.perception.android.model.EpgPosition;
import tv.perception.android.model.EventTracked;
import tv.perception.android.model.Graphics;
import tv.perception.android.model.ImageSizeInfo;
import tv.perception.android.model.Profile;
import tv.perception.android.model.PvrSchedule;
import tv.perception.android.model.SubtitleSetting;
import tv.perception.android.model.Terms;
import tv.perception.android.model.vod.VodContent;
import tv.perception.android.net.request.ContentRequest;
import tv.perception.android.player.PlayerController;
import tv.perception.android.player.StreamQuality;
import tv.perception.clients.mobile.android.R;

/**
 * Every member is static, so all requests share the one HTTP client and JSON mapper below and read
 * session state from the static Session, UserSession and SessionConfig helpers.
 */
public class ApiClient {

    /**
     * Preference key for the time, in milliseconds, of the last logClient request; logClient
     * compares it with the current time to send at most one report per 24 hours unless forced.
     */
    private static final String PREF_LOG_CLIENT_CALLED = "log_client_called_tag";

    /**
     * Content type of the JSON body that doRequest attaches when a payload is given, which turns
     * the call into a POST.
     */
    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    /**
     * Single client shared by all API calls and by createWebSocket, so both use the 15-second
     * connect and read timeouts set in getHttpClient; it is built when the class loads.
     */
    private static final OkHttpClient client = getHttpClient();
    /**
     * Used both to serialize parameter maps into request bodies and to parse response bodies; the
     * static block below configures it when the class loads, before any request can use it.
     */
    private static final ObjectMapper mapper = new ObjectMapper();

    static {
        // An enum value the app does not know becomes null instead of failing the parse of the
        // whole response.
        mapper.enable(DeserializationFeature.READ_UNKNOWN_ENUM_VALUES_AS_NULL);
        // An empty string sent for an object-typed field is read as null instead of raising a
        // parse error.
        mapper.enable(DeserializationFeature.ACCEPT_EMPTY_STRING_AS_NULL_OBJECT);
        // Response fields without a matching property are ignored, so extra server fields do not
        // turn a good reply into an IOException in doRequest.
        mapper.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
    }

    /**
     * Add recordings album
     *
     * @param name name of recordings album
     * @return {@link PvrAlbumAddResponse} response with the added album
     */
    public static PvrAlbumAddResponse addAlbum(String name){
        // The analytics button event is sent before the request, so it is recorded whether or not
        // the album is created.
        App.sendButtonEvent(R.string.GaPvrAlbumAdd, 0L);

        Map<String, Object> paramsMap = new HashMap<>();
        // Passing true adds the selected profile's guid when one is set, so the album belongs to
        // that profile.
        addBaseParameters(paramsMap, true);
        paramsMap.put("name", name);

        // Going through the Map overload of getForUrl sends the parameters as a signed JSON POST
        // body.
        return getForUrl("pvr/albums/add", paramsMap, PvrAlbumAddResponse.class);
    }

    /**
     * Attaches the pending search log only when SearchHelper reports it as known and not yet
     * logged; a null answer, an already-logged search or a missing ApiLogSearch object leaves the
     * map unchanged, and both outcomes are written to the file log.
     */
    private static void addApiLogSearchParameters(final Map<String, Object> paramsMap, final SearchHelper.LoggedSearch.LogState logState) {
        final Boolean alreadyLogged = SearchHelper.isSearchLogged(logState);

        // The Boolean can be null, so the null check comes first to avoid an unboxing
        // NullPointerException.
        if (alreadyLogged != null && !alreadyLogged) {
            final ApiLogSearch logSearch = SearchHelper.getApiLogSearch(logState);
            if (logSearch != null) {
                FileLogger.log("[SEARCH] addApiLogSearchParameters: added to request: " + logState);
                paramsMap.put("logSearch", logSearch);
                return;
            }
        }
        FileLogger.log("[SEARCH] addApiLogSearchParameters: NOT added to request: " + logState);
    }

    /**
     * Leaves the key out when audioId is null; returns the same map it was given.
     */
    private static Map<String, Object> addAudioPid(Map<String, Object> paramsMap, Integer audioId) {
        if (audioId != null) {
            paramsMap.put("audioPid", audioId);
        }
        return paramsMap;
    }

    /**
     * Add basic translated request parameters
     */
    private static void addBaseParameters(Map<String, Object> paramsMap, boolean addProfileGuid) {
        // Two-argument form keeps the session id on; only getEpg passes false for it through the
        // three-argument form.
        addBaseParameters(paramsMap, addProfileGuid, true);
    }

    /**
     * Add basic translated request parameters
     */
    private static void addBaseParameters(Map<String, Object> paramsMap, boolean addProfileGuid, boolean addSessionId) {
        // The locale is added on every call; the session id only when asked for and the user is
        // logged in; the profile guid only when asked for and the stored guid is not 0, so a guid
        // of 0 is never sent.
        paramsMap.put("locale", CountryProvider.getDefaultLocale());
        if (addSessionId && Session.isLoggedIn())
            paramsMap.put("sessionId", Session.getSession());
        if (addProfileGuid && UserSession.getProfileGuid() != 0)
            paramsMap.put("profileGuid", UserSession.getProfileGuid());
    }

    private static void addBookmarksImageInfo(Map<String, Object> paramsMap) {
        // Bookmark image sizes are requested only from API version 10 on; older versions get no
        // bookmarksImageInfo key.
        if (DeviceUtils.getApiVersion() >= 10f) {
            int width = App.getAppContext().getResources().getDimensionPixelSize(R.dimen.bookmark_image_width);
            int height = App.getAppContext().getResources().getDimensionPixelSize(R.dimen.bookmark_image_height);

            // The pixel sizes come from dimension resources, so they follow the device density,
            // and are stored as a one-element list under bookmarksImageInfo.
            setImageSizeInfo("bookmarksImageInfo", paramsMap, width, height);
        }
    }

    /**
     * Add play position for specified channel
     *
     * @param channelId  channelId of channel
     * @param position   playback position
     * @param epg        epg event
     * @return {@link ApiResponse} response
     */
    public static ApiResponse addChannelPosition(int channelId, long position, Epg epg) {
        Map<String, Object> paramsMap = new HashMap<>();
        addBaseParameters(paramsMap, true);

        paramsMap.put("channelId", channelId);
        // The type is fixed to TV whatever channel is passed, and the position is sent as given.
        paramsMap.put("type", ChannelGroup.TV);
        paramsMap.put("position", position);

        // The watched flag is left out entirely, not sent as false, when CurrentlyPlaying decides
        // the event should not be marked.
        if (CurrentlyPlaying.shouldMarkAsActivelyWatched(epg)) {
            paramsMap.put("watched", true);
        }

        return getForUrl("channels/addPosition", paramsMap, ApiResponse.class);
    }

    private static void addMixedCodecPlaylistParameter(Map<String, Object> paramsMap) {
        // Sent only when the server API is at least 9.2 and the session configuration enables
        // mixed-codec playlists; the value is whether adaptive quality may be used, so it can be
        // false.
        if (DeviceUtils.getApiVersion() >= 9.2f && SessionConfig.isMixedCodecPlaylist()) {
            final boolean isPlaylistMixedCodecAllowed = PlayerSettings.canUseAdaptiveQuality();
            paramsMap.put("mixedCodecPlaylist", isPlaylistMixedCodecAllowed);
        }
    }

    private static void addPlayParameters(Map<String, Object> paramsMap, boolean includeQuality) {
        // One flag controls both the bitrate and the maxVideoHeight keys; getChannelUrl uses the
        // three-argument form to set them apart.
        addPlayParameters(paramsMap, includeQuality, includeQuality);
    }

    private static void addPlaybackFormatsParameters(Map<String, Object> paramsMap) {
        // Builds the list of stream formats the device can play, in order: an HLS/TS entry with
        // clear key, then an optional DASH/MP4 Widevine entry, then one DASH/MP4 entry holding the
        // remaining DRM types; the list may then be reordered by the preferred protocol.
        final List<ApiStreamingCapatibilities> playbackFormats = new ArrayList<>();

        playbackFormats.add(getDefaultStreamingCapabilityBuilder()
                .setProtocol(StreamProtocol.HLS)
                .setContainer(VideoContainer.TS)
                .addDrmType(DrmType.CLEAR_KEY)
                .build());

        List<DrmType> drmTypes;
        try {
            // The DRM query can throw IllegalStateException; it is reported to both error channels
            // and drmTypes becomes null, which still produces the combined DASH entry below, with
            // null DRM types.
            drmTypes = MediaSettings.getSupportedDrmTypes(VideoContainer.MP4.getMimeType());
        } catch (IllegalStateException e) {
            App.reportError(e);
            FileLogger.handleError(e);
            drmTypes = null;
        }
        // A separate Widevine entry is made only on Android 8.0 (SDK 26) or newer, when the DRM
        // list is known, Widevine is reported, and the player settings allow it.
        if (Build.VERSION.SDK_INT >= 26 && drmTypes != null) {
            if (drmTypes.contains(DrmType.WIDEVINE) && PlayerSettings.isDrmWidevine()) {
                // if Widevine Modular is available on device and enabled, it is added as its own capability
                playbackFormats.add(getDefaultStreamingCapabilityBuilder()
                        .setProtocol(StreamProtocol.DASH)
                        .setContainer(VideoContainer.MP4)
                        .addDrmType(DrmType.WIDEVINE)
                        .addDrmEncryptionMethod(DrmEncryptionMethod.CBCS_AES_CBC)
                        .addDrmEncryptionMethod(DrmEncryptionMethod.CENC_AES_CTR)
                        .build());
                // Widevine is taken out so it is not listed again in the combined DASH entry
                // below.
                drmTypes.remove(DrmType.WIDEVINE);
            }
        }

        // rest of DRM types is added as one capability
        if (drmTypes == null || !drmTypes.isEmpty()) {
            // For example, with [WIDEVINE, CLEAR_KEY] on SDK 26 and Widevine enabled, the list
            // ends as HLS/TS, DASH Widevine, DASH with [CLEAR_KEY]; with [WIDEVINE] alone the
            // remaining list is empty and this entry is skipped.
            playbackFormats.add(getDefaultStreamingCapabilityBuilder()
                    .setProtocol(StreamProtocol.DASH)
                    .setContainer(VideoContainer.MP4)
                    .setDrmTypes(drmTypes)
                    .build());
        }

        // The loop walks a copy so that removing from playbackFormats during the walk does not
        // throw ConcurrentModificationException.
        final ArrayList<ApiStreamingCapatibilities> newList = new ArrayList<>(playbackFormats);
        for (ApiStreamingCapatibilities playbackFormat : newList) {
            // Entries without a protocol are dropped; the comparator below calls
            // getProtocol().toString() and needs a non-null protocol.
            if (playbackFormat.getProtocol() == null) {
                playbackFormats.remove(playbackFormat);
            }
        }

        if (AppKeys.PREFERRED_PROTOCOL != null) {
            // When AppKeys.PREFERRED_PROTOCOL is set, formats whose protocol name matches it (ignoring
            // case) are moved ahead of the others. For example, with "dash" the DASH entries
            // precede the HLS one.
            Collections.sort(playbackFormats, (p1, p2) -> {
                // Equal protocols compare as 0, and Collections.sort is stable, so entries with
                // the same protocol keep the order in which they were added.
                if (p1.getProtocol() == p2.getProtocol()) {
                    return 0;
                }
                final String preferredProtocol = AppKeys.PREFERRED_PROTOCOL;
                return (p1.getProtocol().toString().equalsIgnoreCase(preferredProtocol) && !p2.getProtocol().toString().equalsIgnoreCase(preferredProtocol)) ? -1 : 1;
            });
        }

        // Jackson writes the list as a JSON array of capability objects.
        paramsMap.put("playbackFormats", playbackFormats);
    }

    /**
     * Adds new local profile
     *
     * @param name name of new profile
     * @param psw  PIN or subscriber's password, depending on purchase confirmation type
     * @return {@code ProfileAddResponse} newly added profile, otherwise {@code errorType} of failed request
     */
    public static ProfileAddResponse addProfile(String name, String psw) {
        Map<String, Object> paramsMap = new HashMap<>();
        // Profile creation is account-level, so no profileGuid is sent.
        addBaseParameters(paramsMap, false);
        paramsMap.put("name", name);

        // A credential is sent only when recording is enabled; a PIN confirmation type sends it as
        // pin, and any other type sends it as subscribersPassword.
        if (SessionConfig.isRecordingEnabled()) {
            if (SessionConfig.getPurchaseConfirmation() == PurchaseConfirmationType.PIN) {
                paramsMap.put("pin", psw);
            } else
                paramsMap.put("subscribersPassword", psw);
        }

        return getForUrl("profiles/add", paramsMap, ProfileAddResponse.class);
    }

    /**
     * Add content to profile
     */
    public static ApiAddProfileContent addProfileContent(BrowseKind contentType, ChannelKind channelType, int contentId, Long startTime, Long endTime) {
        Map<String, Object> paramsMap = new HashMap<>();
        addBaseParameters(paramsMap, true);

        paramsMap.put("contentType", contentType);

        if (channelType != null){
            // The channel kind is sent by its label field, not by its enum name, and only when
            // given.
            paramsMap.put("channelType", channelType.label);
        }
        paramsMap.put("contentId", contentId);

        // Start and end times are optional and left out when null.
        if (startTime != null){
            paramsMap.put("startTime", startTime);
        }
        if (endTime != null){
            paramsMap.put("endTime", endTime);
        }

        return getForUrl("content/addProfileContent", paramsMap, ApiAddProfileContent.class);
    }

    private static void addProtocolParameterCompat(Map<String, Object> paramsMap) {
        // Reports HLS as the used protocol whatever stream is playing; startRecordNow and
        // stopRecordNow rely on it.
        paramsMap.put("usedProtocol", StreamProtocol.HLS.toString());
    }

    /**
     * Add recording to selected recordings album
     *
     * @param albumId     ID of recordings album
     * @param recordingId ID of recording to be added
     * @return {@link ApiResponse} object response
     */
    public static ApiResponse addRecordingToAlbum(String albumId, int recordingId) {
        // The analytics event is sent before the request, so it is counted even when the request
        // fails.
        App.sendButtonEvent(R.string.GaPvrAlbumAddRecording, 0L);
        final Map<String, Object> paramsMap = new HashMap<>();
        addBaseParameters(paramsMap, true);
        paramsMap.put("albumId", albumId);
        paramsMap.put("recordingId", recordingId);
        return getForUrl("pvr/albums/addRecording", paramsMap, ApiResponse.class);
    }

    /**
     * Add schedule
     *
     * @param schedule schedule to be added
     * @return {@link PvrScheduleAddResponse} object response
     */
    public static PvrScheduleAddResponse addSchedule(PvrSchedule schedule){
        App.sendButtonEvent(R.string.GaPvrScheduleAdd, 0L);
        final Map<String, Object> paramsMap = new HashMap<>();
        addBaseParameters(paramsMap, true);
        // The device's default time-zone ID is sent with the schedule's start and end times.
        final String timeZone = TimeZone.getDefault().getID();
        paramsMap.put("timeZone", timeZone);
        paramsMap.put("channelId", schedule.getChannelId());
        paramsMap.put("startTime", schedule.getStartTime());
        paramsMap.put("endTime", schedule.getEndTime());
        paramsMap.put("name", schedule.getName());
        // Repeat days are optional and left out when null.
        if(schedule.getRepeatDays() != null){
            paramsMap.put("repeatDays", schedule.getRepeatDays());
        }
        paramsMap.put("maxKeep", schedule.getMaxKeep());
        paramsMap.put("shared", schedule.isShared());

        final PvrScheduleAddResponse response = getForUrl("pvr/schedules/add", paramsMap, PvrScheduleAddResponse.class);
        // On success the server's schedule id is written into the caller's schedule object before
        // it is added to PvrScheduleManager, so the local copy carries the server id.
        if(response.getErrorType() == 0) {
            schedule.setId(response.getScheduleId());
            PvrScheduleManager.addSchedule(schedule);
        }
        return response;
    }

    private static Map<String, Object> addThumbnailServerId(Map<String, Object> paramsMap, Pair<String, Integer> contentType) {
        // Reuses the remembered thumbnail server only for the same content it was saved for;
        // saveThumbnailServerId stores both the server id and a key such as "recordingId_42".
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(App.getAppContext());
        final String lastServerString = prefs.getString("preferedThumbnailsServerId_ContentId", null);
        // A missing key or a key for other content leaves the map unchanged, so the server picks a
        // thumbnail server itself.
        if (lastServerString == null || !lastServerString.equals(pairToString(contentType))) {
            return paramsMap;
        }
        final int serverId = prefs.getInt("preferedThumbnailsServerId", 0);
        // The id is sent as a string; 0 is used if the int preference is missing while the content
        // key matches.
        paramsMap.put("preferedThumbnailsServerId", Integer.toString(serverId));
        return paramsMap;
    }

    private static void appendHlsParameters(UrlResponse urlResult) {
        // customize url
        String hlsVersion = PlayerEngine.getCurrent().getId();
        // The v parameter is added only when the engine id is non-empty and the URL contains
        // ".m3u8"; for example "a.m3u8?t=1" with engine id "x" becomes "a.m3u8?t=1&v=x", then
        // "&lss=true" is added below.
        if (hlsVersion != null && !hlsVersion.isEmpty()) {
            if (urlResult.getUrl() != null) {
                if (urlResult.getUrl().contains(".m3u8")) {
                    urlResult.setUrl(urlResult.getUrl() + "&v=" + hlsVersion);
                }
            }
        }

        // Appended to every non-null URL, with '&' as separator, so the URL is expected to already
        // carry a query string.
        if (urlResult.getUrl() != null) {
            urlResult.setUrl(urlResult.getUrl() + "&lss=true");
        }
    }

    public static ApiResponse authorizeDevice(String authorisationToken) {
        final Map<String, Object> paramsMap = new HashMap<>();
        // Device authorisation is not tied to a profile, so no profileGuid is sent.
        addBaseParameters(paramsMap, false);
        paramsMap.put("authorisationToken", authorisationToken);
        return getForUrl("devices/authorise", paramsMap, ApiResponse.class);
    }

    static void addBaseParametersRaw(Map paramsMap, boolean addProfileGuid) {
        // Package-level bridge taking a raw Map, so stop's background task can add the base
        // parameters to its untyped map.
        addBaseParameters(paramsMap, addProfileGuid);
    }

    /**
     * Cancels "Record now" request
     * @param channelId Id of channel associated with the recording event
     * @return {@link ApiResponse} basic response
     */
    public static ApiResponse cancelRecordNow(int channelId) {
        final Map<String, Object> paramsMap = new HashMap<>();
        // The channel's recording is removed from PvrScheduleManager only when the server reports
        // error type 0.
        addBaseParameters(paramsMap, true);
        paramsMap.put("channelId", channelId);

        ApiResponse res = getForUrl("pvr/recordnow/cancel", paramsMap, ApiResponse.class);
        if(res.getErrorType() == 0) {
            PvrScheduleManager.removeRecording(channelId);
        }
        return res;
    }

    /**
     * Clears specified search term from recent searches
     *
     * @param term search term
     * @return {@link ApiResponse} response
     */
    public static ApiResponse clearRecentSearch(String term) {
        final Map<String, Object> paramsMap = new HashMap<>();
        // The term is removed for the current profile, since the profile guid is included.
        addBaseParameters(paramsMap, true);
        paramsMap.put("term", term);

        return getForUrl("content/clearRecentSearch", paramsMap, ApiResponse.class);
    }

    /**
     * Clears all recent searches
     *
     * @return {@link ApiResponse} response
     */
    public static ApiResponse clearRecentSearches() {
        final Map<String, Object> paramsMap = new HashMap<>();
        // Sends only the base parameters, so every recent search of the current profile is
        // cleared.
        addBaseParameters(paramsMap, true);

        return getForUrl("content/clearRecentSearches", paramsMap, ApiResponse.class);
    }

    /**
     * Create new websocket connection to the configured endpoint for the current session
     * @param listener - a {@link WebSocketListener} that will process events from server
     * @return {@link WebSocket} object, or null if no endpoint is configured
     */
    public static WebSocket createWebSocket(WebSocketListener listener) {
        // An empty or missing websocket URL in the session configuration returns null with no
        // connection attempt.
        if (TextUtils.isEmpty(SessionConfig.getWebsocketUrl())) {
            return null;
        }

        final String url = String.format("%s/%s", SessionConfig.getWebsocketUrl(), Session.getSession());
        FileLogger.log("[API][WEBSOCKET] creating websocket with url: " + url);

        Request request = new Request.Builder()
                .url(url)
                .build();

        // OkHttp's newWebSocket returns at once and connects asynchronously, reporting open,
        // messages and failure through the listener; it shares the client's timeouts.
        return client.newWebSocket(request, listener);
    }

    static ApiResponse getResponseForUrl(String url, Map paramsMap, Class responseClass) {
        // Package-level bridge with raw types, so stop's untyped map can reach the private Map
        // overload of getForUrl.
        return getForUrl(url, paramsMap, responseClass);
    }

    /**
     * Delete remotely authorized device
     * @param deviceId - id of device we want to deauthorize
     * @return {@link ApiResponse} object
     */
    public static ApiResponse deauthorizeDevice(int deviceId) {
        Map<String, Object> paramsMap = new HashMap<>();
        // Device management is account-level, so no profileGuid is sent.
        addBaseParameters(paramsMap, false);
        paramsMap.put("deviceId", deviceId);

        return getForUrl("devices/deauthorise", paramsMap, ApiResponse.class);
    }

    /**
     * Delete recordings album
     *
     * @param albumId ID of recordings album
     * @return {@link ApiResponse} object response
     */
    public static ApiResponse deleteAlbum(String albumId){
        // The analytics event is sent first, whatever the outcome of the delete.
        App.sendButtonEvent(R.string.GaPvrAlbumDelete, 0L);
        final Map<String, Object> paramsMap = new HashMap<>();
        addBaseParameters(paramsMap, true);
        paramsMap.put("albumId", albumId);
        final ApiResponse res = getForUrl("pvr/albums/delete", paramsMap, ApiResponse.class);

        return res;
    }

    public static ApiResponse deleteProfile(long profileGuid, long moveContentTo) {
        // The two-argument form sends no subscriber password; see the three-argument
        // deleteProfile.
        return ApiClient.deleteProfile(profileGuid, moveContentTo, null);
    }

    /**
     * Delete recording
     *
     * @param recordingId ID of recording
     * @return {@link ApiResponse} object response
     */
    public static ApiResponse deleteRecording(int recordingId){
        // Unlike schedule deletion, this does not update PvrScheduleManager after a successful
        // delete.
        App.sendButtonEvent(R.string.GaPvrRecordingDelete, 0L);
        final Map<String, Object> paramsMap = new HashMap<>();
        addBaseParameters(paramsMap, true);
        paramsMap.put("recordingId", recordingId);
        return getForUrl("pvr/recordings/delete", paramsMap, ApiResponse.class);
    }

    /**
     * Delete schedule
     *
     * @param scheduleId ID of schedule to be removed
     * @return {@link ApiResponse} object response
     */
    public static ApiResponse deleteSchedule(int scheduleId){
        App.sendButtonEvent(R.string.GaPvrScheduleDelete, 0L);
        final Map<String, Object> paramsMap = new HashMap<>();
        addBaseParameters(paramsMap, true);
        paramsMap.put("scheduleId", scheduleId);

        ApiResponse res = getForUrl("pvr/schedules/delete", paramsMap, ApiResponse.class);
        if(res.getErrorType() == 0) {
            // The schedule is removed locally only after the server confirms with error type 0.
            PvrScheduleManager.removeSchedule(scheduleId);
        }
        return res;
    }

    /**
     * Requests new url of api
     *
     * @param url     address to which the request should be sent
     * @param jsonPayload json with payload of request
     */
    private static <T extends ApiResponse> T doRequest(String url, String jsonPayload, Class<T> responseClass) {
        // query parameters may hold the session id or passwords, so they are kept out of logs
        final int queryStart = url.indexOf('?');
        final String loggedUrl = queryStart >= 0 ? url.substring(0, queryStart) : url;

        // Only the part of the URL before '?' is logged.
        FileLogger.logInfo("[REQUEST] " + loggedUrl);
        String encodedUA = null;
        // The default error code 8 is what the fallback response carries when no more specific
        // code is set below; -429 marks a 429 reply and -101 an I/O or parse failure.
        int error = 8;
        T result = null;
        try {
            // URL-encoding keeps the User-Agent value to ASCII characters, which OkHttp requires
            // in header values.
            encodedUA = URLEncoder.encode(UserAgent.getUserAgent(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        Request.Builder request = new Request.Builder()
                .header("User-Agent", encodedUA)
                .url(url);

        // With a JSON payload the request becomes a POST; with null it stays a GET, which is how
        // the ContentValues overload of getForUrl sends its parameters in the query string.
        if (null != jsonPayload) {
            RequestBody body = RequestBody.create(jsonPayload, JSON);
            request.post(body);
        }
        // execute() blocks the calling thread until the reply or a timeout; try-with-resources
        // closes the response body.
        try (Response response = client.newCall(request.build()).execute()) {
            if (response.isSuccessful()) {
                result = mapper.readValue(response.body().string(), responseClass);
                // afterProcess runs only on a body parsed from a successful reply, not on the
                // fallback object made below.
                result.afterProcess();
            } else {
                FileLogger.logWarning("[REQUEST] url=" + loggedUrl + " ; code=" + response.code());
                if (response.code() == 503) {//Maintenance
                    // The maintenance body is kept only when it parses to errorType 1010; any
                    // other 503 body is dropped and the fallback with code 8 is used.
                    final T maintenanceResult = mapper.readValue(response.body().string(), responseClass);
                    if (maintenanceResult != null && maintenanceResult.errorType == 1010) {
                        result = maintenanceResult;
                    }
                } else if (response.code() == 429) {//Too many requests
                    // A 429 reply is reported as an ApiException and sets -429 as the fallback
                    // code.
                    App.reportError(new ApiException("Too many requests: " + loggedUrl, -429));
                    error = -429;
                }
            }
        } catch (IOException e) {
            App.reportError(e);
            FileLogger.logWarning("[REQUEST] url=" + loggedUrl + " ; exception=" + e.getMessage());
            e.printStackTrace();
            error = -101;
        }

        // Callers get a non-null result in every case that does not throw, so they check
        // getErrorType instead of null; each response class needs a no-argument constructor for
        // newInstance.
        if (result == null){
            try {
                result = responseClass.newInstance();
                // A PlatformInformationResponse that failed with -101 gets -1010 instead; all
                // other classes get the collected error code.
                if (result instanceof PlatformInformationResponse && (error == -101)){
                    result.setErrorType(-1010);
                } else {
                    result.setErrorType(error);
                }
            } catch (Exception e) {
                // A response class that cannot be instantiated by reflection ends in an unchecked
                // exception.
                throw new RuntimeException(e);
            }
        }
        return result;
    }

    /**
     * Get all available channels
     *
     * @return {@code ChannelsResponse} entity of all available channels
     */
    public static ChannelsResponse getAllChannels(ChannelGroup type, long profileId) {
        // While the session configuration is locked, initialize runs first, without channel
        // loading; its error is wrapped into a ChannelsResponse and returned without requesting
        // channels.
        if (SessionConfig.isLocked()) {
            final ApiResponse initializeResult = initialize(true, false, false);
            if (initializeResult.getErrorType() != 0) {
                return new ChannelsResponse(initializeResult);
            }
        }

        final Map<String, Object> paramsMap = new HashMap<>();
        addBaseParameters(paramsMap, true);

        // A non-zero profileId replaces the base profileGuid, so channels of a different profile
        // can be listed.
        if (profileId != 0)
            paramsMap.put("profileGuid", profileId);
        paramsMap.put("type", type);
        // Passing false sends the playback formats but neither bitrate nor maxVideoHeight.
        addPlayParameters(paramsMap, false);

        // Four image requests are sent: dark image, dark logo, light image, light logo; the images
        // are square, and the logos give a width with height 0.
        final Map<String, Object> imageInfoDark = new HashMap<>();
        imageInfoDark.put("width", App.getAppContext().getResources().getDimensionPixelSize(R.dimen.list_item_advanced_image_size));
        imageInfoDark.put("height", App.getAppContext().getResources().getDimensionPixelSize(R.dimen.list_item_advanced_image_size));
        imageInfoDark.put("type", "DARK");

        final Map<String, Object> logoInfoDark = new HashMap<>();
        logoInfoDark.put("width", App.getAppContext().getResources().getDimensionPixelSize(R.dimen.epg_expanded_channel_logo_width));
        logoInfoDark.put("height", 0);
        logoInfoDark.put("type", "DARK");

        final Map<String, Object> imageInfoLight = new HashMap<>();
        imageInfoLight.put("width", App.getAppContext().getResources().getDimensionPixelSize(R.dimen.list_item_advanced_image_size));
        imageInfoLight.put("height", App.getAppContext().getResources().getDimensionPixelSize(R.dimen.list_item_advanced_image_size));
        imageInfoLight.put("type", "LIGHT");

        final Map<String, Object> logoInfoLight = new HashMap<>();
        logoInfoLight.put("width", App.getAppContext().getResources().getDimensionPixelSize(R.dimen.epg_expanded_channel_logo_width));
        logoInfoLight.put("height", 0);
        logoInfoLight.put("type", "LIGHT");

        final List imageInfo = new ArrayList();
        imageInfo.add(imageInfoDark);
        imageInfo.add(logoInfoDark);
        imageInfo.add(imageInfoLight);
        imageInfo.add(logoInfoLight);
        paramsMap.put("imageInfo", imageInfo);

        final ChannelsResponse channelsResponse = getForUrl("channels/list", paramsMap, ChannelsResponse.class);

        // load response to channel registry
        if (channelsResponse.getErrorType() == 0 && profileId == 0) {
            if (type == ChannelGroup.TV) {
                ChannelRegistry2.loadFromResponse(channelsResponse);
                EpgCache.prefetchEpgs(new ArrayList<>(ChannelRegistry2.getAllChannelIds()));
            } else {
                ChannelRegistry.loadFromResponse(channelsResponse);
            }
        }

        return channelsResponse;
    }

    /**
     * Get packages of types OTT, PLTV, SVOD and TV_CHANNELS
     * @return {@link PackagesResponse} object
     */
    public static PackagesResponse getAllPackages() {
        final Map<String, Object> paramsMap = new HashMap<>();
        // The package list is account-level, so no profileGuid is sent.
        addBaseParameters(paramsMap, false);

        // The four package types are fixed; the server is asked for all of them in one call.
        final List types = new ArrayList<>();
        types.add("OTT");
        types.add("PLTV");
        types.add("SVOD");
        types.add("TV_CHANNELS");
        paramsMap.put("types", types);

        // One image size is requested, without the DARK or LIGHT type used for channel images.
        final Map<String, Object> imageInfoLight = new HashMap<>();
        imageInfoLight.put("width", App.getAppContext().getResources().getDimensionPixelSize(R.dimen.package_image_width));
        imageInfoLight.put("height", App.getAppContext().getResources().getDimensionPixelSize(R.dimen.package_image_height));

        final List imageInfo = new ArrayList();
        imageInfo.add(imageInfoLight);
        paramsMap.put("imageInfo", imageInfo);

        final PackagesResponse packageList = getForUrl("packages/list", paramsMap, PackagesResponse.class);
        return packageList;
    }

    /**
     * Get authorization data for provided transferred procedure
     * @param authorisationToken - authorisation token
     * @return {@link DeviceAuthorisationInfo} object
     */
    public static DeviceAuthorisationInfo getAuthorisationInfo(String authorisationToken) {
        Map<String, Object> paramsMap = new HashMap<>();
        // The token is looked up without a profile guid.
        addBaseParameters(paramsMap, false);
        paramsMap.put("authorisationToken", authorisationToken);

        return getForUrl("devices/getAuthorisationInfo", paramsMap, DeviceAuthorisationInfo.class);
    }

    public static void getBookmarkGraphics(final List<Integer> iconsId, final ResultListener<GraphicsResponse> listener) {
        // Splits the ids into those missing a small graphic and those missing a big graphic in
        // SessionConfig, so only missing ones are fetched; a null list leaves both empty.
        final List<Integer> graphicsSmall = new ArrayList<>();
        final List<Integer> graphicsBig = new ArrayList<>();
        if(iconsId != null) {
            for (int i = 0; i < iconsId.size(); i++) {
                if (!SessionConfig.hasGraphics(iconsId.get(i), false)) {
                    graphicsSmall.add(iconsId.get(i));
                }
                if (!SessionConfig.hasGraphics(iconsId.get(i), true)) {
                    graphicsBig.add(iconsId.get(i));
                }
            }
        }
        // Both downloads run in doInBackground; the listener hears only the response returned from
        // there.
        AsyncTask<Void, GraphicsResponse> task = new AsyncTask<Void, GraphicsResponse>() {
            private int sizeSmall, sizeBig;

            @Override
            public void onPreExecute() {
                super.onPreExecute();
                // Both sizes are half of their dimension resources in pixels; for example a
                // 96-pixel resource gives 48.
                sizeSmall = App.getAppContext().getResources().getDimensionPixelSize(R.dimen.bookmark_icon_size) / 2;
                sizeBig = App.getAppContext().getResources().getDimensionPixelSize(R.dimen.bookmark_icon_size_big) / 2;
            }

            @Override
            public GraphicsResponse doInBackground(Void... voids) {
                GraphicsResponse graphicsResponse = null;
                if (!graphicsSmall.isEmpty()) {
                    // A LinkedHashSet drops duplicate ids while keeping their order.
                    graphicsResponse = getGraphics(ItemType.BOOKMARK_EVENT_TYPE, new LinkedHashSet<>(graphicsSmall), sizeSmall, sizeSmall);
                    List<Graphics> downloadedGraphics = graphicsResponse.getGraphics();
                    if (downloadedGraphics != null) {
                        for (Integer iconId : graphicsSmall) {
                            for (Graphics graphic : downloadedGraphics) {
                                if (graphic.getId() == iconId) {
                                    SessionConfig.addGraphics(graphic, false);
                                    // Integer.MIN_VALUE is Glide's size constant for the original
                                    // image size, so each image is fetched at full size right
                                    // after its graphic is stored.
                                    Glide.with(App.getAppContext()).load(graphic.getUrl()).into(Integer.MIN_VALUE, Integer.MIN_VALUE);
                                }
                            }
                        }
                    }
                }

                if (!graphicsBig.isEmpty()) {
                    // When both lists are non-empty this second response replaces the first, so
                    // the listener sees only the big-graphics result and its error code.
                    graphicsResponse = getGraphics(ItemType.BOOKMARK_EVENT_TYPE, new LinkedHashSet<>(graphicsBig), sizeBig, sizeBig);
                    List<Graphics> downloadedGraphics = graphicsResponse.getGraphics();
                    if (downloadedGraphics != null) {
                        for (Integer iconId : graphicsBig) {
                            for (Graphics graphic : downloadedGraphics) {
                                if (graphic.getId() == iconId) {
                                    SessionConfig.addGraphics(graphic, true);
                                    Glide.with(App.getAppContext()).load(graphic.getUrl()).into(Integer.MIN_VALUE, Integer.MIN_VALUE);
                                }
                            }
                        }
                    }
                }
                return graphicsResponse;
            }

            @Override
            public void onPostExecute(GraphicsResponse data) {
                // A null result means neither list had ids to fetch; the listener is then not
                // called at all.
                if (data == null) {
                    return;
                }
                if (listener != null) {
                    // Any non-zero error type goes to onError, even if some graphics were already
                    // stored.
                    if (data.getErrorType() != 0) {
                        listener.onError(new Result2.Error<>(data));
                    } else {
                        listener.onSuccess(new Result2.Success<>(data));
                    }
                }
            }
        };
        task.execute();
    }

    public static CategoriesResponse getCategories(){
        // The no-argument form requests restricted categories, which sends contentRestrictionAge
        // 18.
        return getCategories(true);
    }

    public static ContentCategoryResponse getCategory(List<Integer> categoryIds, boolean restricted){
        // No content request and no position range are sent.
        return getCategory(categoryIds, null, null, restricted);
    }

    public static UrlResponse getChannelUrl(StreamType quality, ChannelKind type, int channelId) {
        // Plays from start time 0 with no save positions, full URL, default audio, and
        // confirmTelmeVia false through the eight-argument overload.
        return getChannelUrl(quality, type, channelId, 0, null, null, false, null);
    }

    /**
     * Get available language options
     * @return {@link ContentLanguagesResponse} object
     */
    public static ApiResponse getContentLanguages() {
        // ContentValues selects the GET overload of getForUrl, whose signature covers the sorted
        // parameter values instead of a JSON body.
        final ContentValues urlParams = new ContentValues();
        addBaseParameters(urlParams, false);

        final ApiResponse response = getForUrl("streams/listLanguages", urlParams, ContentLanguagesResponse.class);

        return response;
    }

    private static ApiStreamingCapatibilities.Builder getDefaultStreamingCapabilityBuilder() {
        // A new builder is made on each call, so each capability entry gets its own codec, segment
        // and subtitle settings.
        final ApiStreamingCapatibilities.Builder builder = new ApiStreamingCapatibilities.Builder();
        builder
                .setAudioFormats(AudioCodec.getEnabledCodecs())
                .setVideoCodecs(VideoCodec.getEnabledCodecs())
                .setSegmentDuration(SessionConfig.getSegmentDurationOrDefault())
                .setNumberOfSegmentsForLive(SessionConfig.getNumberOfSegmentsForLiveOrDefault())
                .setSubtitleFormats(SubtitleFormat.getSupported());
        return builder;
    }

    /**
     * Get arrays of channel's EPG events
     *
     * @param timeIntervals Times to look for epg in
     * @param requiredFields bit flags of the required fields
     * @return {@link EpgResponse} object
     */
    public static EpgResponse getEpg(ArrayList<EpgPosition> timeIntervals, int requiredFields) {
        // While the session configuration is locked, initialize runs first and its error is
        // returned as an EpgResponse.
        if (SessionConfig.isLocked()) {
            final EpgResponse epgResponse = new EpgResponse(initialize(true, false, false));

            if (epgResponse.getErrorType() != 0) {
                return epgResponse;
            }
        }

        // An empty interval list, or a first interval without channel ids, returns an empty
        // EpgResponse with no request; only the first interval is checked.
        if (timeIntervals.isEmpty() || timeIntervals.get(0).getChannelIds().isEmpty()) {
            return new EpgResponse();
        }

        final Map<String, Object> paramsMap = new HashMap<>();

        // One channelInfo block per interval; startTime and endTime keep the last interval's
        // values after the loop, and the check near the end uses them.
        final List channelInfo = new ArrayList<>();
        long startTime = 0;
        long endTime = 0;
        for (EpgPosition interval : timeIntervals) {
            final Map<String, Object> channelInfoBlock = new HashMap<>();
            startTime = interval.getStart();
            endTime   = interval.getEnd();
            // An inverted interval is recorded in Crashlytics and logged, then shrunk to zero
            // length at its start; for example start 200 and end 100 are sent as 200 and 200.
            if (startTime > endTime) {
                try {
                    throw new IllegalStateException("Epg start time must be smaller than end time!");
                } catch (IllegalStateException e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                    FileLogger.handleError(e);
                    endTime = startTime;
                }
            }
            channelInfoBlock.put("startTime", startTime);
            channelInfoBlock.put("endTime", endTime);
            // The channel ids are copied into an ArrayList so Jackson writes them as a JSON array.
            channelInfoBlock.put("channelId", new ArrayList(interval.getChannelIds()));
            channelInfo.add(channelInfoBlock);
        }
        paramsMap.put("channelInfo", channelInfo);
        paramsMap.put("includeShow", true);
        // The 2 bit of requiredFields asks for bookmarks; requiredFields 3 sends true,
        // requiredFields 4 sends false.
        paramsMap.put("includeBookmarks", (requiredFields & 2) != 0);
        // Image sizes are requested only when ImageSize recognises a size in requiredFields; the
        // width and height come from the full and small size lookups.
        if (ImageSize.fromFlag(requiredFields) != null) {
            final Map imageInfo = new HashMap<>();
            imageInfo.put("width", ImageSize.getImageSize(requiredFields));
            imageInfo.put("height", ImageSize.getSmallImageSize(requiredFields));

            final List imageInfoList = new ArrayList();
            imageInfoList.add(imageInfo);
            paramsMap.put("imageInfo", imageInfoList);
        }
        boolean addSessionId = true;
        final Profile profile = UserSession.getCurrentProfile();
        if (profile != null) {
            // With a current profile and none of the low four bits set, both session id and
            // profile guid are left out; requiredFields 16 gives 16 & 0xF == 0, so the request is
            // sent without them.
            if ((requiredFields & 0xF) == 0) {
                addSessionId = false;
            }
            boolean preferOriginalTitlesOnLocal   = profile.isPreferOriginalTitlesOnLocalChannels();
            boolean preferOriginalTitlesOnForeign = profile.isPreferOriginalTitlesOnForeignChannels();
            String preferredTitle;
            // Both preferences give ALL, only foreign gives FOREIGN, only local gives LOCAL,
            // neither gives NONE.
            if (preferOriginalTitlesOnLocal && preferOriginalTitlesOnForeign) {
                preferredTitle = "ALL";
            }
            else if (preferOriginalTitlesOnForeign) {
                preferredTitle = "FOREIGN";
            }
            else if (preferOriginalTitlesOnLocal) {
                preferredTitle = "LOCAL";
            }
            else {
                preferredTitle = "NONE";
            }
            // The profile content id is requested only from API version 9.7 on.
            if (DeviceUtils.getApiVersion() >= 9.7f) {
                paramsMap.put("includeProfileContentId", true);
            }
            paramsMap.put("preferredOriginalTitle", preferredTitle);
        }
        // The same flag controls both the profile guid and the session id, so they are either both
        // sent or both left out.
        addBaseParameters(paramsMap, addSessionId, addSessionId);

        // A zero-length last interval, including one clamped above, attaches the pending CONTENT
        // search log.
        if (startTime == endTime) {
            addApiLogSearchParameters(paramsMap, SearchHelper.LoggedSearch.LogState.CONTENT);
        }
        addBookmarksImageInfo(paramsMap);

        final EpgResponse response = getForUrl("tv/getEpg", paramsMap, EpgResponse.class);
        // The entries are merged into EpgCache with the requested intervals and field flags before
        // the response is returned.
        EpgCache.mergeEpgs(response.getEntries(), timeIntervals, requiredFields);
        return response;
    }

    /**
     * Sends request to selected url and converts result to pojo object
     * @param url endpoint
     * @param requiredData - request parameters, sent as JSON body
     * @param clazz - customizable response
     * @return response result customized by clazz parameter
     */
    private static <T extends ApiResponse> T getForUrl(String url, Map<String, Object> requiredData, Class<T> clazz) {
        String jsonifiedData = null;
        try {
            // The JSON string made here is both hashed and sent as the body, so the signature
            // covers exactly the bytes the server receives.
            jsonifiedData = mapper.writeValueAsString(requiredData);
        } catch (JsonProcessingException e) {
            e.printStackTrace();
        }
        // request signature
        String rawUrl = url + jsonifiedData;
        // The signature is the MD5 of fixed prefix strings, the API version name, "json", the
        // client id, "client/", the endpoint path and the JSON body joined together; for endpoint
        // "login" the hashed tail is "client/login" followed by the body.
        String hashedUrl = md5("YOUR_API_SECRET" + DeviceUtils.getApiVersionName() + "json" + "YOUR_CLIENT_ID" + "client/" + rawUrl);

        // The resulting path is base URL, /Gateway/api/, version, /json/, client id, the hash,
        // /client/ and the endpoint; the JSON goes in the body, not the URL.
        String finalUrl = App.getApiBaseUrl() + "/Gateway/api/" + DeviceUtils.getApiVersionName() + "/json/" + "YOUR_CLIENT_ID" + "/" + hashedUrl + "/client/" + url;

        return doRequest(finalUrl, jsonifiedData, clazz);
    }

    /**
     * Fetches graphics info by server for provided iconIds in provided {@link ItemType}
     * @param itemType {@link ItemType} item type for which graphics is being fetched
     * @param iconIds - IDs of icons for which graphics should be returned
     * @param width - width of images
     * @param height - height of images
     * @return {@link GraphicsResponse} object
     */
    public static GraphicsResponse getGraphics(ItemType itemType, Collection<Integer> iconIds, int width, int height) {
        final Map<String, Object> paramsMap = new HashMap<>();
        // Only the locale is sent: no session id and no profile guid.
        paramsMap.put("locale", CountryProvider.getDefaultLocale());

        final List graphicsInfo = new ArrayList();
        // One request entry per icon id, all with the same type, size and current theme.
        for (Integer iconId : iconIds) {
            final Map<String, Object> item = new HashMap<>();
            item.put("type", itemType);
            item.put("id", iconId);
            item.put("width", width);
            item.put("height", height);
            item.put("theme", DisplayUtils.THEME);
            graphicsInfo.add(item);
        }
        paramsMap.put("graphicsInfo", graphicsInfo);

        return getForUrl("getGraphics", paramsMap, GraphicsResponse.class);
    }

    public static ApiResponse getHomeCategory() {
        // From API version 9.7 on, the home screen uses the restricted category list; older
        // versions call getHomeCategory with age 18.
        if (DeviceUtils.getApiVersion() >= 9.7f) {
            return getCategories();
        }
        final Map<String, Object> paramsMap = new HashMap<>();
        addBaseParameters(paramsMap, true);
        paramsMap.put("contentRestrictionAge", 18);
        return getForUrl("content/getHomeCategory", paramsMap, ContentCategoryResponse.class);
    }

    /**
     * Configures and returns a new {@link OkHttpClient}
     * @return an {@link OkHttpClient} object
     */
    private static OkHttpClient getHttpClient() {

        final OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // Both connect and read time out after 15 seconds; doRequest turns a timeout IOException
        // into error -101.
        builder.connectTimeout(15L, TimeUnit.SECONDS);
        builder.readTimeout(15L, TimeUnit.SECONDS);

        return builder.build();
    }

    /**
     * Get information about package
     *
     * @param packageId
     * @return {@link PackageResponse} object
     */
    public static PackageResponse getPackage(String packageId) {
        final Map<String, Object> paramsMap = new HashMap<>();
        // Package details are account-level, so no profileGuid is sent.
        addBaseParameters(paramsMap, false);

        paramsMap.put("packageId", packageId);

        final Map<String, Object> imageInfoLight = new HashMap<>();
        imageInfoLight.put("width", App.getAppContext().getResources().getDimensionPixelSize(R.dimen.package_image_width));
        imageInfoLight.put("height", App.getAppContext().getResources().getDimensionPixelSize(R.dimen.package_image_height));

        final List imageInfo = new ArrayList();
        imageInfo.add(imageInfoLight);
        paramsMap.put("imageInfo", imageInfo);

        final PackageResponse r = getForUrl("packages/get", paramsMap, PackageResponse.class);
        // After a successful package fetch, the package's terms are fetched too when it has a
        // terms id; the package response takes the terms call's error type, so a failed terms
        // fetch makes the whole call fail.
        if(r.getErrorType() == 0){
            if (r.getPackage().getTermsId() != null) {
                final TextResponse termsResponse = getTerms(r.getPackage().getTermsId());
                r.setErrorType(termsResponse.getErrorType());
            }
        }
        return r;
    }

    public static ApiResponse getProfile(long nextId) {
        final ContentValues urlParams = new ContentValues();
        // With false, the base parameters leave out the current profile, and the profile guid to
        // fetch is set explicitly on the next line.
        addBaseParameters(urlParams, false);
        urlParams.put("profileGuid", nextId);

        ProfileResponse profileResponse = getForUrl("profiles/get", urlParams, ProfileResponse.class);
        // On success the fetched profile becomes current, and the TV and radio channel lists are
        // reloaded for it when those features are on; channel-load errors are not reflected in the
        // returned response.
        if (profileResponse.getErrorType() == 0) {
            UserSession.setCurrentProfile(profileResponse.getProfile());

            if (SessionConfig.hasFeature(Feature.TV)) {
                ApiClient.getAllChannels(ChannelGroup.TV, 0);
            }

            if (SessionConfig.hasFeature(Feature.RADIO)) {
                ApiClient.getAllChannels(ChannelGroup.RADIO, 0);
            }
        }
        return profileResponse;
    }

    public static VodResponse getPurchasedVodContent() {
        // Images are requested at the VOD content image size from VodContent.
        final Pair<Integer, Integer> imageSize = VodContent.getImageSize();
        final int imageWidth = imageSize.first;
        final int imageHeight = imageSize.second;

        final Map<String, Object> paramsMap = new HashMap<>();
        addBaseParameters(paramsMap, true);

        final List<String> pictureTypes = new ArrayList<>();
        // Only the "_2D" picture type is requested.
        pictureTypes.add("_2D");
        paramsMap.put("pictureTypes", pictureTypes);
        setVodImageSize(paramsMap, imageWidth, imageHeight);

        VodResponse response = getForUrl("vod/getPurchasedContents", paramsMap, VodResponse.class);
        // The response's contents are handed to UserSession before returning, whatever the error
        // type.
        UserSession.setVodContents(response.getContents());
        return response;
    }

    /**
     * Get pvr information
     * <p>This method must be called in background, it sends request to server upon call.</p>
     *
     * @return {@link PvrInformationResponse} entity of pvr information
     */
    public static ApiResponse getPvrInformation() {
        final ContentValues urlParams = new ContentValues();
        // ContentValues selects the GET overload; no profile guid is sent.
        addBaseParameters(urlParams, false);

        return getForUrl("pvr/getInformation", urlParams, PvrInformationResponse.class);
    }

    /**
     * Get stream url of recordings
     *
     * @param recordingId Id of recordings to play
     * @param playbackInfoOnly if it is playback info only
     * @param audioPid         default audio track
     * @return {@code UrlResponse} response with {@code url}
     */
    public static UrlResponse getPvrUrl(final int recordingId, final boolean playbackInfoOnly, Integer audioPid) {
        final Map<String, Object> paramsMap = new HashMap<>();
        addBaseParameters(paramsMap, true);

        // playbackInfoOnly is sent as given.
        paramsMap.put("playbackInfoOnly", playbackInfoOnly);
        paramsMap.put("recordingId", recordingId);
        // Passing true sends playback formats, the measured network bitrate (also stored by
        // StreamQuality) and the maximum video height.
        addPlayParameters(paramsMap, true);
        // The remembered thumbnail server is reused only if it was saved for this same recording.
        addThumbnailServerId(paramsMap, Pair.create("recordingId", recordingId));

        // Teletext and multiple audio and subtitle tracks are all declined for recordings.
        paramsMap.put("supportTTX", false);
        paramsMap.put("supportMultipleAudio", false);
        paramsMap.put("supportMultipleSubtitles", false);

        addAudioPid(paramsMap, audioPid);
        addMixedCodecPlaylistParameter(paramsMap);
        addBookmarksImageInfo(paramsMap);

        final UrlResponse response = getForUrl("pvr/getUrl", paramsMap, UrlResponse.class);
        // The HLS version and lss parameters are appended before blackout times are patched.
        appendHlsParameters(response);

        if (response.getBlackouts() != null) {
            for (final Blackout blackout : response.getBlackouts()) {
                // Blackout delays are patched with 0, while ping and getChannelUrl use the time
                // elapsed since their position.
                blackout.patchDelaysWithCurrentTime(0);
            }
        }

        // The thumbnail server is remembered under "recordingId_<id>", replacing any earlier saved
        // content.
        saveThumbnailServerId(response, Pair.create("recordingId", recordingId));
        return response;
    }

    /**
     * Get all recordings
     *
     * @param ids    IDs of recordings
     * @param imageWidth    width of image that should be fetches along with PVRs
     * @param imageHeight   height of image
     * @return {@link PvrRecordingsResponse} object
     */
    public static PvrRecordingsResponse getRecordings(ArrayList<Integer> ids, int imageWidth, int imageHeight){
        final Map<String, Object> paramsMap = new HashMap<>();
        addBaseParameters(paramsMap, true);

        paramsMap.put("recordingIds", ids);
        // Only HLS is listed as a supported protocol here.
        final String[] protocols = new String[] { StreamProtocol.HLS.toString() };
        paramsMap.put("supportedProtocols", protocols);
        // The same width and height are sent twice, as imageInfo for recordings and epgImageInfo
        // for their EPG data.
        setImageSizeInfo(paramsMap, imageWidth, imageHeight);
        setImageSizeInfo("epgImageInfo", paramsMap, imageWidth, imageHeight);
        // The bookmark image size is added only on API version 10 or newer.
        addBookmarksImageInfo(paramsMap);

        return getForUrl("pvr/recordings/get", paramsMap, PvrRecordingsResponse.class);
    }

    /**
     * Get suggestions for search field when using quick search
     *
     * @param term text entered to search field
     * @return {@code SuggestionsResponse} response which contains suggestions for term
     */
    public static SuggestionsResponse getSuggestions(String term) {
        final Map<String, Object> paramsMap = new HashMap<>();
        addBaseParameters(paramsMap, true);
        // Suggestions are per profile, as the profile guid is included.
        paramsMap.put("term", term);
        return getForUrl("content/getSuggestions", paramsMap, SuggestionsResponse.class);
    }

    /**
     * Get terms according to provided {@code termsId}
     *
     * @param termsId terms Id
     * @return {@code TextResponse} object
     */
    public static TextResponse getTerms(int termsId) {
        final ContentValues urlParams = new ContentValues();
        // ContentValues selects the GET overload; no profile guid is sent.
        addBaseParameters(urlParams, false);

        urlParams.put("termsId", termsId);

        final TextResponse response = getForUrl("terms/get", urlParams, TextResponse.class);
        // On success a Terms object is filled from the response and cached in SessionConfig under
        // termsId; getPackage relies on this caching.
        if (response.getErrorType() == 0) {
            final Terms t = new Terms();
            t.setShortTitle(response.getShortTitle());
            t.setFullTitle(response.getFullTitle());
            t.setDescription(response.getDescription());
            SessionConfig.addTerms(termsId, t);
        }
        return response;
    }

    /**
     * Get categories from top level category according to provided {@code id} parameter
     *
     * @param categoryId Id of parent category
     * @param includeSubcategoryContent include subcategory or not
     * @return {@code VodResponse} object response that contains list of categories
     * @deprecated sort order is ignored, use the overload without it
     */
    @Deprecated
    public static VodResponse getVodCategory(String categoryId, boolean includeSubcategoryContent, SortOption sortOrder, Integer positionFrom, Integer positionTo){
        // The sort order is dropped; the five-argument overload sends BY_RELEVANCE.
        return getVodCategory(categoryId, includeSubcategoryContent, positionFrom, positionTo);
    }

    /**
     * Get info about particular movie/dvb
     *
     * @param contentId contentId of this item
     * @return {@code VodResponse} object
     */
    public static VodResponse getVodContent(HashSet<Integer> contentId) {
        final Pair<Integer, Integer> imageSize = VodContent.getImageSize();
        final int imageWidth = imageSize.first;
        final int imageHeight = imageSize.second;

        final Map<String, Object> paramsMap = new HashMap<>();
        addBaseParameters(paramsMap, true);

        // The ids go as an array in HashSet iteration order, which has no set sequence.
        paramsMap.put("contentId", contentId.toArray());
        final String[] protocols = new String[] { StreamProtocol.HLS.toString() };
        paramsMap.put("protocols", protocols);
        setVodImageSize(paramsMap, imageWidth, imageHeight);

        // Related content images use the same size as the main content images.
        setImageSizeInfo("relatedContentImageInfo", paramsMap, imageWidth, imageHeight);

        final String[] pictureTypes = new String[] { "_2D" };
        paramsMap.put("pictureTypes", pictureTypes);

        // Unlike getEpg, the profile content id is requested here whatever the API version.
        paramsMap.put("includeProfileContentId", true);

        // The pending search log, if not yet logged, is attached as CONTENT.
        addApiLogSearchParameters(paramsMap, SearchHelper.LoggedSearch.LogState.CONTENT);

        // Passing true sends playback formats, bitrate and maximum video height.
        addPlayParameters(paramsMap, true);
        final VodResponse response = getForUrl("vod/getContent", paramsMap, VodResponse.class);

        // After a successful fetch, provider logos not yet in SessionConfig are fetched in one
        // getGraphics call at 80 by 40 dp converted to pixels.
        if (response.getErrorType() == 0) {
            final int width = (int) DeviceUtils.dpToPx(App.getAppContext(), 80);
            final int height = (int) DeviceUtils.dpToPx(App.getAppContext(), 40);
            // ArraySet drops duplicate provider ids, so each missing logo is requested once;
            // provider id 0 is skipped.
            final Set<Integer> unknownLogos = new ArraySet<>();
            for (VodContent vodContent : response.getContents()) {
                int providerId = vodContent.getProviderId();
                if (providerId != 0 && !SessionConfig.hasLogo(providerId)) {
                    unknownLogos.add(providerId);
                }
            }
            if (!unknownLogos.isEmpty()) {
                final GraphicsResponse graphicsResponse = getGraphics(ItemType.VOD_CONTENT_PROVIDER, unknownLogos, width, height);
                // Logos are stored only when that call succeeds with a list; a failed logo fetch
                // does not change the returned VOD response.
                if (graphicsResponse.getErrorType() == 0 && graphicsResponse.getGraphics() != null) {
                    SessionConfig.addLogos(graphicsResponse.getGraphics());
                }
            }
        }
        return response;
    }

    /**
     * Get stream url to VOD recording
     * @param id               - id of recording
     * @param referenceId      - content id of reference recording in relation to current playing recording
     * @param skipLog          - should skip logging request to server as search query
     * @param playbackInfoOnly - return only playback info without url
     * @param audioPid         - default audio track
     */
    public static UrlResponse getVodContentUrl(int id, Integer referenceId, boolean skipLog, boolean playbackInfoOnly, Integer audioPid) {
        final Map<String, Object> paramsMap = new HashMap<>();
        addBaseParameters(paramsMap, true);

        paramsMap.put("playbackInfoOnly", playbackInfoOnly);
        paramsMap.put("contentId", id);

        // The reference content id is sent only when given.
        if (referenceId != null) {
            paramsMap.put("referenceContentId", referenceId);
        }

        addPlayParameters(paramsMap, true);

        // The pending search log is attached as PLAY unless the caller asks to skip it.
        if (!skipLog) {
            addApiLogSearchParameters(paramsMap, SearchHelper.LoggedSearch.LogState.PLAY);
        }
        // The remembered thumbnail server is reused only if it was saved for this same content id.
        addThumbnailServerId(paramsMap, Pair.create("contentId", id));

        paramsMap.put("supportTTX", false);
        paramsMap.put("supportMultipleAudio", false);
        // Unlike recordings and channels, VOD accepts multiple subtitle tracks.
        paramsMap.put("supportMultipleSubtitles", true);

        addAudioPid(paramsMap, audioPid);
        addMixedCodecPlaylistParameter(paramsMap);
        addBookmarksImageInfo(paramsMap);

        final UrlResponse response = getForUrl("vod/getUrl", paramsMap, UrlResponse.class);
        appendHlsParameters(response);
        // The thumbnail server is remembered under "contentId_<id>".
        saveThumbnailServerId(response, Pair.create("contentId", id));
        return response;
    }

    public static ApiResponse initialize(boolean getProfileAndReminders, boolean getChannelsTv, boolean getChannelsRadio) {
        // The three-argument form starts with the device locale; the en-GB fallback is only taken
        // after an unsupported-locale error.
        return initialize(getProfileAndReminders, getChannelsTv, getChannelsRadio, false);
    }

    public static PvrAlbumsResponse listAlbums(String albumId) {
        final ContentValues urlParams = new ContentValues();
        // ContentValues selects the GET overload; with true the base parameters include the
        // profile guid.
        addBaseParameters(urlParams, true);

        // Without an album id the albumId key is not sent.
        if (albumId != null) {
            urlParams.put("albumId", albumId);
        }

        return getForUrl("pvr/albums/list", urlParams, PvrAlbumsResponse.class);
    }

    public static DeviceListResponse listDevices() {
        final Map<String, Object> paramsMap = new HashMap<>();
        // The device list is account-level, so no profileGuid is sent.
        addBaseParameters(paramsMap, false);

        return getForUrl("devices/list", paramsMap, DeviceListResponse.class);
    }

    /**
     * Get list of play positions.
     * <p>This method must be called in background, it sends request to server upon call.</p>
     *
     * @param maxAge maximal age of requested play positions - for example "week: how far to the past go?"
     * @return {@code PlayPositionsResponse} last played positions
     */
    public static PlayPositionsResponse listPlaybackPositions(long maxAge) {
        final ContentValues urlParams = new ContentValues();
        addBaseParameters(urlParams, true);

        // Content types form a comma list starting with TV; with both PVR and VOD features it
        // becomes "TV,PVR,VOD".
        String positionCategories = "TV";
        if (SessionConfig.hasFeature(Feature.PVR)) {
            positionCategories += ",PVR";
        }
        if (SessionConfig.hasFeature(Feature.VOD)) {
            positionCategories += ",VOD";
        }

        // maxAge is sent as an absolute cutoff timestamp, now minus the given age, as a string; an
        // age of 604800000 asks for positions from the last seven days.
        final long dateFrom = System.currentTimeMillis() - maxAge;
        urlParams.put("maxAge", String.valueOf(dateFrom));
        urlParams.put("contentTypes", positionCategories);
        // At most 45 positions are requested.
        urlParams.put("maxPositions", 45);

        return getForUrl("playback/listPositions", urlParams, PlayPositionsResponse.class);
    }

    /**
     * Get all profiles connected to account
     *
     * @return {@code ProfilesResponse} response containing all profiles
     */
    public static ApiResponse listProfiles() {
        final ContentValues urlParams = new ContentValues();
        // Profiles belong to the account, so no profile guid is sent.
        addBaseParameters(urlParams, false);

        ProfilesResponse profileResponse = getForUrl("profiles/list", urlParams, ProfilesResponse.class);
        // On success the profile list replaces the one held by UserSession.
        if (profileResponse.getErrorType() == 0) {
            UserSession.setProfiles(profileResponse.getProfiles());
        }
        return profileResponse;
    }

    /**
     * @param imageWidth             - width of recording's images
     * @param imageHeight            - height of recording's images
     */
    public static PvrRecordingsResponse listRecentRecordings(int imageWidth, int imageHeight) {
        final Map<String, Object> paramsMap = new HashMap<>();
        addBaseParameters(paramsMap, true);
        // At most ten recordings from the last week, 7*24*60*60*1000 = 604800000 ms; the l suffix
        // makes the value a long.
        paramsMap.put("maxRecordings", 10);
        paramsMap.put("maxAge", 7 * 24 * 60 * 60 * 1000l);//last week
        // The image size is sent both as separate width and height keys and as an imageInfo list.
        paramsMap.put("imageWidth", imageWidth);
        paramsMap.put("imageHeight", imageHeight);
        setImageSizeInfo(paramsMap, imageWidth, imageHeight);

        return getForUrl("pvr/recordings/listRecent", paramsMap, PvrRecordingsResponse.class);
    }

    public static SearchSuggestions listRecentSearches() {
        final Map<String, Object> paramsMap = new HashMap<>();
        addBaseParameters(paramsMap, true);

        // SearchSuggestions is read through getForUrl, so it has to be an ApiResponse with a
        // no-argument constructor.
        final SearchSuggestions response = getForUrl("content/listRecentSearches", paramsMap, SearchSuggestions.class);

        return response;
    }

    /**
     * Get recordings of a recordings album
     *
     * @param albumId        ID of recordings album
     * @param ownerProfileId profile guid of the recordings owner
     * @param imageWidth     width of recording's images
     * @param imageHeight    height of recording's images
     * @return {@link PvrRecordingsResponse} object
     */
    public static PvrRecordingsResponse listRecordings(String albumId, String ownerProfileId, int imageWidth, int imageHeight){
        final Map<String, Object> paramsMap = new HashMap<>();
        addBaseParameters(paramsMap, true);

        paramsMap.put("albumId", albumId);
        // The owner guid is sent only when given.
        if(ownerProfileId != null){
            paramsMap.put("ownerProfileGuid", ownerProfileId);
        }
        paramsMap.put("imageWidth", imageWidth);
        paramsMap.put("imageHeight", imageHeight);
        setImageSizeInfo(paramsMap, imageWidth, imageHeight);

        return getForUrl("pvr/recordings/list", paramsMap, PvrRecordingsResponse.class);
    }

    /**
     * Get pvr schedules
     *
     * @return {@link PvrSchedulesResponse} object
     */
    public static PvrSchedulesResponse listSchedules() {
        final ContentValues urlParams = new ContentValues();
        addBaseParameters(urlParams, true);

        // The device's default time-zone ID is sent with the request.
        final String timeZone = TimeZone.getDefault().getID();
        urlParams.put("timeZone", timeZone);

        PvrSchedulesResponse schedulesResponse = getForUrl("pvr/schedules/list", urlParams, PvrSchedulesResponse.class);
        // On success the fetched schedules replace those in PvrScheduleManager.
        if (schedulesResponse.getErrorType() == 0) {
            PvrScheduleManager.setSchedules(schedulesResponse.getSchedules());
        }
        return schedulesResponse;
    }

    private static ApiResponse logClient(boolean forceCall) {
        final Context context = App.getAppContext();
        final long lastCall = PreferenceHelper.getLong2(PREF_LOG_CLIENT_CALLED, context);
        // Math.abs keeps the gap positive when the saved time lies ahead of the current clock.
        final long timeFromLastCall = Math.abs(System.currentTimeMillis() - lastCall);
        // Hours are truncated, so 23 hours 59 minutes counts as 23 and the report is skipped
        // unless forced.
        final long hours = (int) TimeUnit.MILLISECONDS.toHours(timeFromLastCall);

        FileLogger.log("[update] logClient forceCall:" + forceCall + " hours:" + hours + " more than 24:" + (hours >= 24));

        // Returns null, not a response, when skipped; initialize ignores the return value.
        if (hours < 24 && !forceCall){
            return null;
        }

        // The timestamp is saved before the request is sent, so a failed report also waits 24
        // hours before the next try.
        PreferenceHelper.putLong(PREF_LOG_CLIENT_CALLED, System.currentTimeMillis(), context);

        final Map<String, Object> paramsMap = new HashMap<>();
        addBaseParameters(paramsMap, true);
        // The device manufacturer and model go with the base parameters.
        paramsMap.put("manufacturer", Build.MANUFACTURER);
        paramsMap.put("model", Build.MODEL);

        final ApiResponse response = getForUrl("log/logClient", paramsMap, ApiResponse.class);

        return response;
    }

    /**
     * Logs events to server.
     *
     * @param events list of logged events
     * @return {@link ApiResponse} object response
     */
    public static ApiResponse logEvent(List<EventTracked> events) {
        final Map<String, Object> paramsMap = new HashMap<>();
        addBaseParameters(paramsMap, true);

        // The whole list is sent in one request as a JSON array.
        paramsMap.put("events", events);

        final ApiResponse response = getForUrl("log/event/add", paramsMap, ApiResponse.class);

        return response;
    }

    /**
     * Login to user account
     *
     * @param username id/username of account
     * @param psw      password of account
     * @return result of initialization if successful, otherwise the failed login response
     */
    public static ApiResponse login(final String username, final String psw) {
        final Map<String, Object> paramsMap = new HashMap<>();
        // No base parameters are added, so no session id or profile guid goes with the
        // credentials.
        paramsMap.put("locale", CountryProvider.getDefaultLocale());
        paramsMap.put("username", username);
        paramsMap.put("password", psw);
        paramsMap.put("deviceName", Build.DEVICE);
        // Here persistent is the string "true", while loginOtp sends a boolean.
        paramsMap.put("persistent", "true");

        final LoginResponse response = getForUrl("login", paramsMap, LoginResponse.class);
        // On success the session is stored with the username, and the result of initialize is
        // returned, so a login whose initialization fails reports that failure.
        if (response.getErrorType() == 0) {
            Session.storeSession(response.getSession(), username);
            return initialize(false, true, true);
        }

        return response;
    }

    /**
     * Log in with the OTP code sent to the stored phone number
     * @param otp - OTP code
     * @return result of initialization if successful, otherwise the failed login response
     */
    public static ApiResponse loginOtp(String otp) {
        // Uses the phone number that startOtpLogin stored on success.
        final String phoneNumber = Session.getPhoneNumber();
        final Map<String, Object> paramsMap = new HashMap<>();

        paramsMap.put("locale", CountryProvider.getDefaultLocale());
        paramsMap.put("deviceName", Build.DEVICE);
        paramsMap.put("otp", otp);
        paramsMap.put("phoneNumber", phoneNumber);
        // The session is requested as persistent, like the password login.
        paramsMap.put("persistent", true);

        final LoginResponse response = getForUrl("loginWithOTP", paramsMap, LoginResponse.class);
        if (response.getErrorType() == 0) {
            // No username is stored for an OTP login.
            Session.storeSession(response.getSession(), null);
            return initialize(false, true, true);
        }

        return response;
    }

    /**
     * Log in to account using provided OAuth code
     * @param oauthCode - OAuth code
     * @param redirectUri - redirect URI
     * @return result of initialization if successful, otherwise the failed login response
     */
    public static ApiResponse loginSso(String oauthCode, String redirectUri) {
        final Map<String, Object> paramsMap = new HashMap<>();

        paramsMap.put("locale", CountryProvider.getDefaultLocale());
        paramsMap.put("deviceName", Build.DEVICE);
        paramsMap.put("oauthCode", oauthCode);
        // The redirect URI is sent under the key redirectUrl.
        paramsMap.put("redirectUrl", redirectUri);

        final LoginResponse response = getForUrl("loginSSO", paramsMap, LoginResponse.class);
        if (response.getErrorType() == 0) {
            // No username is stored for an SSO login.
            Session.storeSession(response.getSession(), null);
            return initialize(false, true, true);
        }

        return response;
    }

    /**
     * Logout from account
     *
     * @param sessionId Id of current session
     * @return result of the following re-initialization
     */
    public static ApiResponse logout(String sessionId) {
        final Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("locale", CountryProvider.getDefaultLocale());
        // The session id to end is passed in instead of read from Session.
        paramsMap.put("sessionId", sessionId);

        // The logout reply is ignored; the configuration is reset and the platform re-initialised
        // anyway, and that result is returned.
        getForUrl("logout", paramsMap, ApiResponse.class);
        SessionConfig.reset(true);

        return initialize(false, true, true);
    }

    /**
     * Logout remotely authorized devices
     * @param deviceId - id of device we want to logout
     * @return {@link ApiResponse} object
     */
    public static ApiResponse logoutDevice(int deviceId) {
        Map<String, Object> paramsMap = new HashMap<>();
        // Device logout is account-level, so no profileGuid is sent.
        addBaseParameters(paramsMap, false);
        paramsMap.put("deviceId", deviceId);

        return getForUrl("devices/logout", paramsMap, ApiResponse.class);
    }

    /**
     *  A method for processing a subscription and unsubscription to a selected package
     * @param packageId                          package ID
     * @param pricingOptionId                    pricing option ID
     * @param campaignId                         interim campaign ID
     * @param password                           password, PIN or OTP, depending on purchase confirmation type
     * @param billedPrice                        billed price of selected pricing option
     * @param subscribe                          subscribe or unsubscribe user
     * @return {@link PackageManageResponse} object subscription / unsubscription status response
     */
    public static PackageManageResponse manageSubscription(String packageId, Integer pricingOptionId, int campaignId, String password, double billedPrice, boolean subscribe, boolean confirm, boolean requestOtp) {
        final Map<String, Object> paramsMap = new HashMap<>();

        paramsMap.put("packageId", packageId);
        addBaseParameters(paramsMap, true);

        // A null or empty password sends no credential; otherwise the key follows the purchase
        // confirmation type, and any other type sends nothing.
        if(!TextUtils.isEmpty(password)) {
            switch (SessionConfig.getPurchaseConfirmation()) {
                case PASSWORD:
                    paramsMap.put("password", password);
                    break;
                case PIN:
                    paramsMap.put("pin", password);
                    break;
                case OTP:
                    paramsMap.put("otp", password);
                    break;
                default:
                    break;
            }
        }

        // Price and campaign go only with a subscription; a campaign id of 0 is left out.
        if (subscribe) {
            paramsMap.put("billedPrice", billedPrice);
            if (campaignId != 0) {
                paramsMap.put("campaignId", campaignId);
            }
        }

        paramsMap.put("subscribe", subscribe);
        paramsMap.put("confirmSubscription", confirm);

        // The pricing option is optional and left out when null.
        if (pricingOptionId != null) {
            paramsMap.put("pricingOptionId", pricingOptionId);
        }

        // requestOtp is sent only from API version 10.1 on.
        if (DeviceUtils.getApiVersion() >= 10.1f) {
            paramsMap.put("requestOtp", requestOtp);
        }

        return getForUrl("packages/manage", paramsMap, PackageManageResponse.class);
    }

    /**
     * Mark content as watched for the profile and related profiles on all devices
     *
     * @param serviceCategory TV/PVR/VOD
     * @param contentId ID of playing content; for TV content use channelID from getAllChannel response
     * @param watched if true, content is marked as watched, if false, watched flag is cleared
     * @return {@link ApiResponse} Api Response object
     */
    public static ApiResponse markWatched(ServiceCategory serviceCategory, int contentId, boolean watched) {
        final Map<String, Object> paramsMap = new HashMap<>();
        addBaseParameters(paramsMap, true);

        // The service category enum is sent as the type.
        paramsMap.put("type", serviceCategory);
        paramsMap.put("contentId", contentId);
        paramsMap.put("watched", watched);

        final ApiResponse response = getForUrl("content/markWatched", paramsMap, ApiResponse.class);

        return response;
    }

    /**
     * Generates md5 hash
     * @param s string to be md5 hash'd
     * @return s as MD5 hash
     */
    private static String md5(String s) {
        byte[] digest;
        try {
            MessageDigest md;
            md = MessageDigest.getInstance("MD5");
            // The string is hashed as UTF-8 bytes; both checked exceptions are wrapped as
            // unchecked ones since MD5 and UTF-8 are required on every Java platform.
            digest = md.digest(s.getBytes("UTF-8"));
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException("Huh, MD5 should be supported?", e);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException("Huh, UTF-8 should be supported?", e);
        }

        // The result is 32 lowercase hex characters, two per digest byte.
        StringBuilder hexString = new StringBuilder(digest.length * 2);
        for (byte per : digest) {
            // Masking turns the signed byte into 0 to 255; byte -1 becomes 255 and gives "ff".
            final int unsigned = 0xff & per;
            // Values below 16 get a leading zero, so byte 10 gives "0a" instead of "a".
            if(unsigned < 0x10){
                hexString.append('0');
            }
            hexString.append(Integer.toHexString(unsigned));
        }

        return hexString.toString();
    }

    private static String pairToString(Pair<String, Integer> contentType) {
        // Builds the preference key for thumbnail servers; ("channelId", 7) gives "channelId_7".
        return contentType.first + "_" + String.valueOf(contentType.second);
    }

    /**
     * Send stream ping
     * <p/>
     * <p>This method must be called in background, it sends request to server upon call.</p>
     *
     * @param channelId     id of channel to ping
     * @param quality       stream quality
     * @param currentTime   playback position or timestamp for delayed live
     * @param dataChanged   if true, the playback position is saved with this ping
     * @param maxPosition   playback position to save
     * @return {@code PingResponse} with information about ping success
     */
    public static PingResponse ping(int channelId, StreamType quality, long currentTime, boolean dataChanged, long maxPosition, boolean saveActively) {
        final Map<String, Object> paramsMap = new HashMap<>();
        addBaseParameters(paramsMap, true);

        paramsMap.put("contentId", channelId);

        // Live and PLTV are both reported as TV, PLTV adding the delay; radio sends its own type
        // with nothing else; any other type sends its type and an offset.
        if (quality == StreamType.LIVE){
            paramsMap.put("type", "TV");
        } else if (quality == StreamType.PLTV) {
            paramsMap.put("type", "TV");
            paramsMap.put("delay", currentTime);
        } else if (quality == StreamType.RADIO) {
            paramsMap.put("type", quality);
        } else {
            paramsMap.put("type", quality);
            paramsMap.put("offset", currentTime);
        }

        // The position is saved only when it changed and the profile is not a guest; saveActively
        // marks it as actively watched.
        if (dataChanged && !UserSession.isGuestProfile()) {
            ApiSavePosition savePosition = new ApiSavePosition(maxPosition, quality, channelId);
            if (saveActively) {
                savePosition.setActivelyWatched(true);
            }
            paramsMap.put("savePosition", savePosition);
        }
        // The bookmark image size is added only on API version 10 or newer.
        addBookmarksImageInfo(paramsMap);

        final PingResponse response = getForUrl("ping", paramsMap, PingResponse.class);

        if (response.getBlackouts() != null) {
            for (final Blackout blackout : response.getBlackouts()) {
                // Blackout delays are patched with the current time minus currentTime.
                blackout.patchDelaysWithCurrentTime(System.currentTimeMillis() - currentTime);
            }
        }
        return response;
    }

    public static VodPurchaseResponse purchaseVodContent(int contentId, double billedPrice, String billedPackageId, String password, boolean confirm) {
        final Map<String, Object> paramsMap = new HashMap<>();
        addBaseParameters(paramsMap, true);
        paramsMap.put("contentId", contentId);
        paramsMap.put("billedPrice", billedPrice);
        // The measured network bitrate is sent with the purchase.
        paramsMap.put("bitrate", StreamQuality.getNetworkBitrate());

        String[] protocols = new String[] { StreamProtocol.HLS.toString() };
        paramsMap.put("protocols", protocols);
        // Only AAC audio and "_2D" pictures are listed here.
        String[] audioFormats = new String[] { "AAC" };
        paramsMap.put("audioFormats", audioFormats);
        String[] pictureTypes = new String[] { "_2D" };
        paramsMap.put("pictureTypes", pictureTypes);

        if (password != null) {
            // A PASSWORD confirmation type sends password; any other type sends the value as pin,
            // unlike manageSubscription, which also has an OTP key.
            if (SessionConfig.getPurchaseConfirmation() == PurchaseConfirmationType.PASSWORD) {
                paramsMap.put("password", password);
            } else {
                paramsMap.put("pin", password);
            }
        }

        paramsMap.put("confirmPurchase", confirm);
        // The billed package id is sent only when non-empty.
        if(!TextUtils.isEmpty(billedPackageId)) {
            paramsMap.put("billedPackageId", billedPackageId);
        }

        addPlaybackFormatsParameters(paramsMap);
        // Passing true adds bitrate and maximum video height, and StreamQuality stores the
        // bitrate.
        addPlayParameters(paramsMap, true);

        final VodPurchaseResponse response = getForUrl("vod/purchaseContent", paramsMap, VodPurchaseResponse.class);

        return response;
    }

    public static ApiResponse removeProfileContent(int contentId) {
        final Map<String, Object> paramsMap = new HashMap<String, Object>();
        addBaseParameters(paramsMap, true);

        // The content is identified by the key id.
        paramsMap.put("id", contentId);

        return getForUrl("content/removeProfileContent", paramsMap, ApiResponse.class);
    }

    /**
     * Remove recording from recordings album
     * @param albumId     ID of recordings album
     * @param recordingId ID of recording to be removed
     * @return {@link ApiResponse} object response
     */
    public static ApiResponse removeRecordingFromAlbum(String albumId, int recordingId) {
        // The analytics event is sent before the request.
        App.sendButtonEvent(R.string.GaPvrAlbumRemoveRecording, 0L);
        final Map<String, Object> paramsMap = new HashMap<>();
        addBaseParameters(paramsMap, true);
        paramsMap.put("albumId", albumId);
        paramsMap.put("recordingId", recordingId);
        return getForUrl("pvr/albums/removeRecording", paramsMap, ApiResponse.class);
    }

    public static ApiResponse renameDevice(int deviceId, String newName) {
        Map<String, Object> paramsMap = new HashMap<>();
        // Renaming a device is account-level, so no profileGuid is sent.
        addBaseParameters(paramsMap, false);
        paramsMap.put("deviceId", deviceId);
        paramsMap.put("deviceName", newName);

        return getForUrl("devices/setName", paramsMap, ApiResponse.class);
    }

    public static ApiResponse saveRecentSearch(String term) {
        final Map<String, Object> paramsMap = new HashMap<>();
        addBaseParameters(paramsMap, true);
        // The term is saved for the current profile.
        paramsMap.put("term", term);

        return getForUrl("content/saveRecentSearch", paramsMap, ApiResponse.class);
    }

    private static void saveThumbnailServerId(UrlResponse urlResult, Pair<String, Integer> contentType) {
        // Nothing is saved when the response has no thumbnails, so an earlier saved server stays
        // in place.
        if (urlResult.getThumbnails() != null) {
            final SharedPreferences.Editor prefs = PreferenceManager.getDefaultSharedPreferences(App.getAppContext()).edit();
            // Only one content item is remembered at a time; addThumbnailServerId reuses the id
            // only when the next request has the same key.
            prefs.putInt("preferedThumbnailsServerId", urlResult.getThumbnails().getServerId());
            prefs.putString("preferedThumbnailsServerId_ContentId", pairToString(contentType));
            // apply writes the preferences asynchronously.
            prefs.apply();
        }
    }

    /**
     * Perform search for EPG events that match provided {@code term}
     *
     * @param term          search query
     * @param startTime     start time
     * @param endTime       end time
     * @param positionFrom  position from where EPG events should be fetched
     * @param positionTo    position to where EPG events should be fetched
     * @return {@link EpgResponse} object containing search results
     */
    public static EpgResponse searchForEpg(String term, long startTime, long endTime, int positionFrom, int positionTo, boolean includeDescriptions, boolean includeShow, int searchType) {
        final Map<String, Object> paramsMap = new HashMap<>();
        addBaseParameters(paramsMap, true);
        paramsMap.put("term", term);
        paramsMap.put("startTime", startTime);
        paramsMap.put("endTime", endTime);
        paramsMap.put("positionFrom", positionFrom);
        paramsMap.put("positionTo", positionTo);
        paramsMap.put("includeDescriptions", includeDescriptions);
        paramsMap.put("includeShow", includeShow);
        // Result images use the small size table.
        setImageSizeInfo(paramsMap, ImageSize.getImageSize(ImageSize.SMALL.getFlag()), ImageSize.getSmallImageSize(ImageSize.SMALL.getFlag()));
        // Search results are limited with contentRestrictionAge 18.
        paramsMap.put("contentRestrictionAge", 18);

        // Search type 64 excludes shows that start before the window; 128 also excludes shows that
        // end after it; any other value adds neither key.
        switch (searchType) {
            case 64:
                paramsMap.put("excludeShowStartingBeforeBoundaries", true);
                break;
            case 128:
                paramsMap.put("excludeShowStartingBeforeBoundaries", true);
                paramsMap.put("excludeShowEndingAfterBoundaries", true);
                break;
        }
        // The bookmark image size is added only on API version 10 or newer.
        addBookmarksImageInfo(paramsMap);
        return getForUrl("tv/searchEpg", paramsMap, EpgResponse.class);
    }

    public static VodResponse searchForVod(String term, SortOption sortOrder, int positionFrom, int positionTo) {
        final Pair<Integer, Integer> imageSize = VodContent.getImageSize();
        final int imageWidth = imageSize.first;
        final int imageHeight = imageSize.second;

        final Map<String, Object> paramsMap = new HashMap<>();
        addBaseParameters(paramsMap, true);
        setVodImageSize(paramsMap, imageWidth, imageHeight);
        paramsMap.put("term", term);
        // The sort option is sent as its toString value.
        paramsMap.put("sortOrder", sortOrder.toString());
        paramsMap.put("positionFrom", positionFrom);
        paramsMap.put("positionTo", positionTo);
        // VOD search also limits results with contentRestrictionAge 18.
        paramsMap.put("contentRestrictionAge", 18);

        return getForUrl("vod/search", paramsMap, VodResponse.class);
    }

    /**
     * Perform search for Recordings that match provided {@code term}
     *
     * @param term          search query
     * @return {@link PvrRecordingsResponse} object response
     */
    public static PvrRecordingsResponse searchRecordings(String term, int imageWidth, int imageHeight) {
        // The analytics event is sent before the search.
        App.sendButtonEvent(R.string.GaPvrSearchRecordings, 0L);
        final Map<String, Object> paramsMap = new HashMap<>();
        addBaseParameters(paramsMap, true);
        paramsMap.put("term", term);
        // The image size is sent both as separate keys and as an imageInfo list, as in
        // listRecordings.
        paramsMap.put("imageWidth", imageWidth);
        paramsMap.put("imageHeight", imageHeight);
        setImageSizeInfo(paramsMap, imageWidth, imageHeight);

        return getForUrl("pvr/recordings/search", paramsMap, PvrRecordingsResponse.class);
    }

    public static ApiResponse setAudioLanguage(int primaryLanguageId, int secondaryLanguageId) {
        Map<String, Object> paramsMap = new HashMap<>();
        addBaseParameters(paramsMap, true);
        paramsMap.put("primaryLanguageId", primaryLanguageId);
        // Both language ids are sent as given.
        paramsMap.put("secondaryLanguageId", secondaryLanguageId);

        return getForUrl("profiles/settings/setAudioLanguage", paramsMap, ApiResponse.class);
    }

    public static ApiResponse setAudioStream(StreamType type, int contentId, int audioId) {
        Map<String, Object> paramsMap = new HashMap<>();
        addBaseParameters(paramsMap, true);
        // The stream type enum tells the server which kind of content the audio choice is for.
        paramsMap.put("type", type);
        paramsMap.put("contentId", contentId);
        paramsMap.put("audioId", audioId);

        return getForUrl("playback/setAudioStream", paramsMap, ApiResponse.class);
    }

    public static ApiResponse setBookmarksHidden(boolean hideBookmarks) {
        Map<String, Object> paramsMap = new HashMap<>();
        addBaseParameters(paramsMap, true);
        // The flag is stored per profile, as the profile guid is included.
        paramsMap.put("bookmarksHidden", hideBookmarks);

        return getForUrl("profiles/settings/setBookmarksHidden", paramsMap, ApiResponse.class);
    }

    /**
     * Save audio track settings
     *
     * @param channelId    ID of channel
     * @param trackSetting user-defined audio track settings
     */
    public static ApiResponse setChannelAudioTrackSettings(int channelId, AudioTrackSetting trackSetting) {
        final Map<String, Object> paramsMap = new HashMap<>();
        addBaseParameters(paramsMap, true);
        // The type is fixed to TV.
        paramsMap.put("type", "TV");
        paramsMap.put("channelId", channelId);
        paramsMap.put("languageId", trackSetting.getLanguageId());
        paramsMap.put("visuallyImpaired", trackSetting.isVisuallyImpaired());
        paramsMap.put("surround", trackSetting.isSurround());

        return getForUrl("channels/setAudioTrackSettings", paramsMap, ApiResponse.class);
    }

    /**
     * Save subtitle settings
     *
     * @param channelId   ID of channel
     * @param subtitleSetting  user-defined subtitle settings
     */
    public static ApiResponse setChannelSubtitleSettings(int channelId, SubtitleSetting subtitleSetting) {
        final Map<String, Object> paramsMap = new HashMap<>();
        addBaseParameters(paramsMap, true);
        paramsMap.put("type", "TV");
        paramsMap.put("channelId", channelId);

        // A disabled setting sends the string "true" with no language; otherwise the language and
        // the hearing-impaired flag are sent.
        if (subtitleSetting.isDisabled()) {
            paramsMap.put("disabled", "true");
        } else {
            paramsMap.put("languageId", subtitleSetting.getLanguageId());
            paramsMap.put("hearingImpaired", subtitleSetting.isHearingImpaired());
        }

        return getForUrl("channels/setSubtitleSettings", paramsMap, ApiResponse.class);
    }

    public static ApiResponse setChannelsOrder(ChannelGroup group, ArrayList<Integer> channelIds) {
        Map<String, Object> paramsMap = new HashMap<>();
        addBaseParameters(paramsMap, true);

        paramsMap.put("type", group);

        // A null or empty list leaves out the channels key and sends only the group.
        if(channelIds != null && !channelIds.isEmpty()) {
            paramsMap.put("channels", channelIds);
        }

        return getForUrl("channels/setOrder", paramsMap, ApiResponse.class);
    }

    /**
     * Set time in milliseconds, for which should reminder call the server before actual event
     * @param milis     time in milliseconds, for which should reminder call the server before event
     *
     * @return {@link ApiResponse} Api Response object
     */
    public static ApiResponse setDefaultReminderTime(long milis) {
        final Map<String, Object> paramsMap = new HashMap<>();
        addBaseParameters(paramsMap, true);

        // The time is sent in milliseconds as given.
        paramsMap.put("time", milis);

        final ApiResponse response = getForUrl("profiles/settings/setDefaultReminderTime", paramsMap, ApiResponse.class);

        return response;
    }

    public static ApiResponse setFavoriteChannel(ChannelGroup group, Boolean isFavorite, Integer channelId) {
        Map<String, Object> paramsMap = new HashMap<>();
        addBaseParameters(paramsMap, true);

        // Favorite state of one channel; both channelId and favorite are boxed and sent as given.
        paramsMap.put("type", group);
        paramsMap.put("channelId", channelId);
        paramsMap.put("favorite", isFavorite);

        return getForUrl("channels/setFavoriteChannel", paramsMap, ApiResponse.class);
    }

    public static ApiResponse setFavoriteChannels(ChannelGroup group, ArrayList<Integer> channelIds) {
        Map<String, Object> paramsMap = new HashMap<>();
        addBaseParameters(paramsMap, true);

        paramsMap.put("type", group);

        // A null or empty list leaves out the channels key.
        if(channelIds != null && !channelIds.isEmpty()) {
            paramsMap.put("channels", channelIds);
        }

        // InvalidChannelIdsResponse carries the channel ids the server rejected.
        InvalidChannelIdsResponse response = getForUrl("channels/setFavorite", paramsMap, InvalidChannelIdsResponse.class);
        // retry without the channel ids rejected by the server
        if (response.getErrorType() == 29 && channelIds != null) {
            // invalidId is an Integer, so remove takes the remove(Object) form and drops the
            // value, not an index; the caller's list is changed in place.
            for (Integer invalidId : response.getInvalidChannelIds()) {
                channelIds.remove(invalidId);
            }
            // For example [1,2,3] with 2 rejected is resent as [1,3]; if every id was rejected the
            // error is cleared to 0 and nothing is resent.
            if (!channelIds.isEmpty()) {
                return setFavoriteChannels(group, channelIds);
            }
            response.setErrorType(0);
        }
        return response;
    }

    private static void setImageSizeInfo(Map<String, Object> paramsMap, int width, int height) {
        // Uses the default key imageInfo.
        setImageSizeInfo("imageInfo", paramsMap, width, height);
    }

    private static void setImageSizeInfo(String type, Map<String, Object> paramsMap, int width, int height) {
        // Builds a list holding one width/height map and stores it under the given key, replacing
        // any earlier value there.
        ArrayList<ImageSizeInfo> imageSizes = new ArrayList<>();
        imageSizes.add(new ImageSizeInfo(width, height));
        ArrayList<Map<String, Object>> remapedSizes = new ArrayList<>();
        for (ImageSizeInfo imageSizeInfo : imageSizes) {
            final Map<String, Object> imageMap = new HashMap<>();
            imageMap.put("width", imageSizeInfo.getWidth());
            imageMap.put("height", imageSizeInfo.getHeight());
            remapedSizes.add(imageMap);
        }
        paramsMap.put(type, remapedSizes);
    }

    public static ApiResponse setLockedChannels(ChannelGroup group, ArrayList<Integer> channelIds) {
        Map<String, Object> paramsMap = new HashMap<>();
        addBaseParameters(paramsMap, true);

        paramsMap.put("type", group);

        // A null or empty list leaves out the channels key.
        if(channelIds != null && !channelIds.isEmpty()) {
            paramsMap.put("channels", channelIds);
        }

        return getForUrl("channels/setLocked", paramsMap, ApiResponse.class);
    }

    public static ApiResponse setPreferHearingImpaired(boolean preferHearingImpaired) {
        Map<String, Object> paramsMap = new HashMap<>();
        addBaseParameters(paramsMap, true);
        // The flag is stored for the current profile.
        paramsMap.put("preferHearingImpaired", preferHearingImpaired);

        return getForUrl("profiles/settings/setPreferHearingImpaired", paramsMap, ApiResponse.class);
    }

    public static ApiResponse setPreferOriginalTitles(boolean preferOriginalTitleOnLocalChannels, boolean preferOriginalTitleOnForeignChannels, boolean preferOriginalTitleOnVod) {
        final Map<String, Object> paramsMap = new HashMap<>();
        addBaseParameters(paramsMap, true);
        // All three title preferences are sent together in one call.
        paramsMap.put("preferOriginalTitlesOnLocalChannels", preferOriginalTitleOnLocalChannels);
        paramsMap.put("preferOriginalTitlesOnForeignChannels", preferOriginalTitleOnForeignChannels);
        paramsMap.put("preferOriginalTitlesOnVod", preferOriginalTitleOnVod);

        return getForUrl("profiles/settings/setPreferOriginalTitles", paramsMap, ApiResponse.class);
    }

    public static ApiResponse setPreferVisuallyImpaired(boolean preferVisuallyImpaired) {
        Map<String, Object> paramsMap = new HashMap<>();
        addBaseParameters(paramsMap, true);
        // The flag is stored for the current profile.
        paramsMap.put("preferVisuallyImpaired", preferVisuallyImpaired);

        return getForUrl("profiles/settings/setPreferVisuallyImpaired", paramsMap, ApiResponse.class);
    }

    /**
     * Set or clear content restriction for selected profile
     * @param profileId   id of profile
     * @param restricted true for setting restriction (if possible to set), false for clearing it
     * @return {@code ApiResponse} response (basic)
     */
    public static ApiResponse setProfileContentRestriction(long profileId, boolean restricted){
        final ContentValues urlParams = new ContentValues();
        // ContentValues selects the GET overload; the profile to change is given explicitly.
        addBaseParameters(urlParams, false);
        urlParams.put("profileGuid", profileId);
        // Restriction sends age 18; clearing sends age 0.
        urlParams.put("age", restricted ? 18 : 0);

        return getForUrl("profiles/setContentRestriction", urlParams, ApiResponse.class);
    }

    /**
     * Lock or unlock selected profile
     *
     * @param profileId id of profile
     * @param locked    true for locking the profile, false for unlocking it
     * @return {@link ApiResponse} response (basic)
     */
    public static ApiResponse setProfileLocked(long profileId, boolean locked) {
        final ContentValues urlParams = new ContentValues();
        addBaseParameters(urlParams, false);
        urlParams.put("profileGuid", profileId);
        // The boolean goes into the query string as its string form.
        urlParams.put("locked", locked);

        return getForUrl("profiles/setLocked", urlParams, ApiResponse.class);
    }

    /**
     * Set name of profile
     * @param profileId   profile guid
     * @param name      name of profile to be set
     * @return {@code ApiResponse} response (basic)
     */
    public static ApiResponse setProfileName(long profileId, String name){
        final ContentValues urlParams = new ContentValues();
        addBaseParameters(urlParams, false);
        urlParams.put("profileGuid", profileId);
        // The name is URL-encoded in the query string by the GET overload of getForUrl.
        urlParams.put("name", name);

        return getForUrl("profiles/setName", urlParams, ApiResponse.class);
    }

    /**
     * Set password for profile
     *
     * @param profileId id of profile
     * @param password password
     * @return {@link ApiResponse} response (basic)
     */
    public static ApiResponse setProfilePassword(long profileId, String password) {
        final ContentValues urlParams = new ContentValues();
        addBaseParameters(urlParams, false);
        urlParams.put("profileGuid", profileId);
        // The password travels in the query string; doRequest logs only the part of the URL before
        // '?'.
        urlParams.put("password", password);

        final ApiResponse response = getForUrl("profiles/setPassword", urlParams, ApiResponse.class);

        return response;
    }

    /**
     * Set property if profile managenemnt is password protected
     *
     * @param activateProtection true to protect profile management
     * @return {@link ApiResponse} response object
     */
    public static ApiResponse setProtectedProfileManagement(boolean activateProtection) {
        final Map<String, Object> paramsMap = new HashMap<>();
        // The setting is account-level, so no profileGuid is sent.
        addBaseParameters(paramsMap, false);
        paramsMap.put("lockedProfileManagement", activateProtection);
        return getForUrl("profiles/setProtectedProfileManagement", paramsMap, ApiResponse.class);
    }

    /**
     * Save audio track settings
     *
     * @param id                ID of recording
     * @param audioTrackSetting user-defined audio track settings
     */
    public static ApiResponse setPvrAudioTrackSettings(int id, AudioTrackSetting audioTrackSetting) {
        final Map<String, Object> paramsMap = new HashMap<>();
        addBaseParameters(paramsMap, true);
        paramsMap.put("recordingId", id);
        // The language, visually impaired and surround choices are sent together.
        paramsMap.put("languageId", audioTrackSetting.getLanguageId());
        paramsMap.put("visuallyImpaired", audioTrackSetting.isVisuallyImpaired());
        paramsMap.put("surround", audioTrackSetting.isSurround());

        return getForUrl("pvr/recordings/setAudioTrackSettings", paramsMap, ApiResponse.class);
    }

    /**
     * Save subtitle settings
     *
     * @param id              ID of recording
     * @param subtitleSetting user-defined subtitle settings
     */
    public static ApiResponse setPvrSubtitleSettings(int id, SubtitleSetting subtitleSetting) {
        final Map<String, Object> paramsMap = new HashMap<>();
        addBaseParameters(paramsMap, true);
        paramsMap.put("recordingId", id);
        // A disabled setting sends the string "true" with no language; otherwise language and
        // hearing-impaired flag.
        if (subtitleSetting.isDisabled()) {
            paramsMap.put("disabled", "true");
        } else {
            paramsMap.put("languageId", subtitleSetting.getLanguageId());
            paramsMap.put("hearingImpaired", subtitleSetting.isHearingImpaired());
        }

        return getForUrl("pvr/recordings/setSubtitleSettings", paramsMap, ApiResponse.class);
    }

    public static ApiResponse setSkippedChannels(ChannelGroup group, ArrayList<Integer> channelIds) {
        Map<String, Object> paramsMap = new HashMap<>();
        addBaseParameters(paramsMap, true);

        paramsMap.put("type", group);

        // A null or empty list leaves out the channels key.
        if(channelIds != null && !channelIds.isEmpty()) {
            paramsMap.put("channels", channelIds);
        }

        return getForUrl("channels/setSkipped", paramsMap, ApiResponse.class);
    }

    public static ApiResponse setSubtitleLanguage(Integer selectedPrimaryLanguage, Integer selectedSecondaryLanguage, boolean disabled) {
        Map<String, Object> paramsMap = new HashMap<>();
        addBaseParameters(paramsMap, true);
        // Here disabled is a boolean true, not a string; otherwise both language ids are sent as
        // given.
        if(disabled){
            paramsMap.put("disabled", true);
        } else {
            paramsMap.put("primaryLanguageId", selectedPrimaryLanguage);
            paramsMap.put("secondaryLanguageId", selectedSecondaryLanguage);
        }
        return getForUrl("profiles/settings/setSubtitleLanguage", paramsMap, ApiResponse.class);
    }

    public static ApiResponse setVodAudioTrackSettings(int contentId, AudioTrackSetting trackSetting) {
        final Map<String, Object> paramsMap = new HashMap<>();
        addBaseParameters(paramsMap, true);
        // The audio choices are stored for this VOD content id.
        paramsMap.put("contentId", contentId);
        paramsMap.put("languageId", trackSetting.getLanguageId());
        paramsMap.put("visuallyImpaired", trackSetting.isVisuallyImpaired());
        paramsMap.put("surround", trackSetting.isSurround());
        return getForUrl("vod/setAudioTrackSettings", paramsMap, ApiResponse.class);
    }

    private static void setVodImageSize(Map<String, Object> paramsMap, int width, int height) {
        // VOD images use the default imageInfo key.
        setImageSizeInfo(paramsMap, width, height);
    }

    /**
     * Sets vod content rating
     * @param contentId   vod content guid
     * @param rating  rating value
     * @return API Response
     */
    public static ApiResponse setVodRating(int contentId, int rating) {
        final Map<String, Object> paramsMap = new HashMap<>();
        addBaseParameters(paramsMap, true);
        paramsMap.put("contentId", contentId);
        // The rating is sent as given.
        paramsMap.put("rating", rating);

        return getForUrl("vod/setRating", paramsMap, ApiResponse.class);
    }

    /**
     * Sets vod content sharing
     * @param contentId   vod content guid
     * @param isShared if content is shared with other profiles
     * @return API Response
     */
    public static ApiResponse setVodSharing(int contentId, boolean isShared) {
        final Map<String, Object> paramsMap = new HashMap<>();
        addBaseParameters(paramsMap, true);
        paramsMap.put("contentId", contentId);
        // The sharing flag goes under the key share.
        paramsMap.put("share", isShared);

        return getForUrl("vod/setSharing", paramsMap, ApiResponse.class);
    }

    public static ApiResponse setVodSubtitleSettings(int contentId, SubtitleSetting subtitleSetting) {
        final Map<String, Object> paramsMap = new HashMap<>();
        addBaseParameters(paramsMap, true);
        paramsMap.put("contentId", contentId);
        // A disabled setting sends the string "true" with no language; otherwise language and
        // hearing-impaired flag.
        if (subtitleSetting.isDisabled()) {
            paramsMap.put("disabled", "true");
        } else {
            paramsMap.put("languageId", subtitleSetting.getLanguageId());
            paramsMap.put("hearingImpaired", subtitleSetting.isHearingImpaired());
        }

        return getForUrl("vod/setSubtitleSettings", paramsMap, ApiResponse.class);
    }

    /**
     * Mark all PVR recording in album as shared or private
     * @param albumId     ID of recordings album
     * @param share - if all recording should be iether marked as shared or "unshared"
     * @return {@link ApiResponse} object response
     */
    public static ApiResponse shareAllRecordingInAlbum(String albumId, boolean share) {
        // The analytics event is picked by the share flag before the request.
        App.sendButtonEvent(share ? R.string.GaPvrAlbumShareAll : R.string.GaPvrAlbumShareNone, 0L);
        final Map<String, Object> paramsMap = new HashMap<>();
        addBaseParameters(paramsMap, true);
        paramsMap.put("albumId", albumId);
        paramsMap.put("share", share);
        return getForUrl("pvr/albums/shareAllRecordings", paramsMap, ApiResponse.class);
    }

    /**
     * Start OTP Login and send OTP Code to user mobile phone
     *
     * @param phoneNumber phone number to which OTP code should be sent
     * @return {@link ApiResponse}
     */
    public static ApiResponse startOtpLogin(final String phoneNumber) {
        final Map<String, Object> paramsMap = new HashMap<>();
        // No base parameters are added, since no session exists before login.
        paramsMap.put("locale", CountryProvider.getDefaultLocale());
        paramsMap.put("phoneNumber", phoneNumber);

        final ApiResponse response = getForUrl("startOTPLogin", paramsMap, StartOtpLoginResponse.class);
        // The phone number is stored only on success; loginOtp later reads it from Session.
        if (response.getErrorType() == 0) {
            Session.setPhoneNumber(phoneNumber);
        }

        return response;
    }

    /**
     * Starts "Record now" request
     *
     * @param channelId Id of channel to start recording event for
     * @param duration  Duration of recording
     * @param name      Name of recordings event
     * @param canUseReliable whether the used protocol and the delay behind live are sent
     * @return {@link PvrRecNowStartResponse} object
     */
    public static PvrRecNowStartResponse startRecordNow(int channelId, long duration, String name, boolean canUseReliable) {
        final Map<String, Object> paramsMap = new HashMap<>();
        addBaseParameters(paramsMap, true);

        paramsMap.put("channelId", channelId);
        paramsMap.put("duration", duration);

        // The name is optional and left out when null.
        if(name != null){
            paramsMap.put("name", name);
        }

        // With canUseReliable, HLS is reported as the used protocol and the player's current delay
        // behind live is sent.
        if(canUseReliable) {
            addProtocolParameterCompat(paramsMap);
            paramsMap.put("delayBehindLive", PlayerController.getInstance().getAnalytics().getBehindLiveDelay());
        }

        PvrRecNowStartResponse response = getForUrl("pvr/recordnow/start", paramsMap, PvrRecNowStartResponse.class);
        // On success the returned recording is stored for the channel in PvrScheduleManager.
        if(response.getErrorType() == 0) {
            PvrScheduleManager.updateRecording(channelId, response.getRecording());
        }

        return response;
    }

    /**
     * Stop playing/recording of {@code id} content
     *
     * @param id        ID of playing content; for TV content use channelID from getAllChannel response
     * @param saveTime  time on the stop action
     */
    public static void stop(Content content, StreamType streamType, ServiceCategory type, int id, final long saveTime) {
        // The save position is built at once on the calling thread; only the request goes into the
        // task, and its result is discarded.
        final ApiSavePosition savePositions = PlayPositionRepository.createSavePosition(saveTime, streamType, id, content);
        new AsyncTask<Void, Void>() {
            @Override
            public Void doInBackground(Void... voids) {
                Map paramsMap = new HashMap();
                addBaseParametersRaw(paramsMap, true);

                paramsMap.put("contentId", id);
                // Without a save position the request only stops the stream.
                if (savePositions != null) {
                    paramsMap.put("savePosition", savePositions);
                }
                // The service category is sent by its toString value.
                paramsMap.put("type", type.toString());

                getResponseForUrl("streams/stop", paramsMap, ApiResponse.class);
                return null;
            }
        }.execute();
    }

    /**
     * Stops "Record now" request
     * @param channelId Id of channel to stop recording event for
     * @return {@link ApiResponse} object
     */
    public static ApiResponse stopRecordNow(int channelId) {
        final Map<String, Object> paramsMap = new HashMap<>();
        addBaseParameters(paramsMap, true);

        paramsMap.put("channelId", channelId);
        // Unlike startRecordNow, protocol and delay behind live are sent on every stop.
        addProtocolParameterCompat(paramsMap);
        paramsMap.put("delayBehindLive", PlayerController.getInstance().getAnalytics().getBehindLiveDelay());

        ApiResponse res = getForUrl("pvr/recordnow/stop", paramsMap, ApiResponse.class);
        // The recording is removed locally only after the server confirms.
        if(res.getErrorType() == 0) {
            PvrScheduleManager.removeRecording(channelId);
        }
        return res;
    }

    /**
     * Update (rename) recording album
     *
     * @param albumId ID of recordings album
     * @param name new name for album
     * @return {@link ApiResponse} object response
     */
    public static ApiResponse updateAlbum(String albumId, String name){
        // The analytics event is sent before the rename.
        App.sendButtonEvent(R.string.GaPvrAlbumRename, 0L);
        final Map<String, Object> paramsMap = new HashMap<>();
        addBaseParameters(paramsMap, true);
        paramsMap.put("albumId", albumId);
        paramsMap.put("name", name);

        return getForUrl("pvr/albums/update", paramsMap, ApiResponse.class);
    }

    public static ApiResponse updateProfileContent(int contentId, boolean dismissed) {
        final Map<String, Object> paramsMap = new HashMap<>();
        addBaseParameters(paramsMap, true);

        // The profile content is identified by the key id, with the dismissed flag.
        paramsMap.put("id", contentId);
        paramsMap.put("dismissed", dismissed);

        return getForUrl("content/updateProfileContent", paramsMap, ApiResponse.class);
    }

    /**
     * Update length of ongoing recording
     *
     * @param channelId Id of channel to update recording duration for
     * @param duration New length of recording
     * @return {@link ApiResponse} object
     */
    public static ApiResponse updateRecordNow(int channelId, long duration){
        final Map<String, Object> paramsMap = new HashMap<>();
        addBaseParameters(paramsMap, true);

        paramsMap.put("channelId", channelId);
        paramsMap.put("duration", duration);

        // The local duration is updated before the request and is kept whatever the server
        // answers.
        PvrScheduleManager.setRecordingDuration(channelId, duration);

        ApiResponse res = getForUrl("pvr/recordnow/update", paramsMap, ApiResponse.class);

        return res;
    }

    /**
     * Update recording
     *
     * @param recordingId ID of recording to be updated
     * @param newName new name of recording
     * @param isShared {@code true} to be accessible by anyone, {@code false} to be accessible only by
     *                  current profile
     * @param isKept whether the recording should be kept
     *
     * @return {@link ApiResponse} object response
     */
    public static ApiResponse updateRecording(int recordingId, String newName, boolean isShared, boolean isKept){
        final Map<String, Object> paramsMap = new HashMap<>();
        addBaseParameters(paramsMap, true);

        paramsMap.put("recordingId", recordingId);
        // All four fields are sent on every update, so the name and flags must be the wanted final
        // values.
        paramsMap.put("name", newName);
        paramsMap.put("share", isShared);
        paramsMap.put("keep", isKept);

        return getForUrl("pvr/recordings/update", paramsMap, ApiResponse.class);
    }

    /** Update schedule changes
     *
     * @param schedule schedule to update
     * @return {@link ApiResponse} object response
     */
    public static ApiResponse updateSchedule(PvrSchedule schedule) {
        // The analytics event is sent before the update.
        App.sendButtonEvent(R.string.GaPvrScheduleUpdate, 0L);
        final Map<String, Object> paramsMap = new HashMap<>();
        addBaseParameters(paramsMap, true);
        // The device's default time-zone ID is sent, as in addSchedule.
        final String timeZone = TimeZone.getDefault().getID();
        paramsMap.put("timeZone", timeZone);
        paramsMap.put("scheduleId", schedule.getId());
        paramsMap.put("startTime", schedule.getStartTime());
        paramsMap.put("endTime", schedule.getEndTime());
        paramsMap.put("name", schedule.getName());
        if(schedule.getRepeatDays() != null){
            paramsMap.put("repeatDays", schedule.getRepeatDays());
        }
        paramsMap.put("maxKeep", schedule.getMaxKeep());
        paramsMap.put("shared", schedule.isShared());

        final ApiResponse response = getForUrl("pvr/schedules/update", paramsMap, ApiResponse.class);
        // The local copy is replaced only after the server confirms.
        if(response.getErrorType() == 0) {
            PvrScheduleManager.updateSchedule(schedule);
        }
        return response;
    }

    public static ProfileDeleteResponse validateDeleteProfile(long profileGuid) {
        Map<String, Object> paramsMap = new HashMap<>();
        // Only checks whether the profile can be deleted; the delete is done by deleteProfile.
        addBaseParameters(paramsMap, false);
        paramsMap.put("profileGuid", profileGuid);
        return getForUrl("profiles/validateDelete", paramsMap, ProfileDeleteResponse.class);
    }

    /**
     * Validate password, to be able to do certain action, etc. return code 0 if valid
     *
     * @param psw      password of account
     * @return {@code ApiResponse} base response
     */
    public static ApiResponse validatePassword(String psw) {
        final Map<String, Object> paramsMap = new HashMap<>();
        // Password validation is account-level, so no profileGuid is sent.
        addBaseParameters(paramsMap, false);
        paramsMap.put("password", psw);

        return getForUrl("validatePassword", paramsMap, ApiResponse.class);
    }

    public static ApiResponse validatePin(String pin) {
        final Map<String, Object> paramsMap = new HashMap<>();

        // PIN validation is account-level, so no profileGuid is sent.
        addBaseParameters(paramsMap, false);
        paramsMap.put("pin", pin);

        final ApiResponse response = getForUrl("validatePin", paramsMap, ApiResponse.class);

        return response;
    }

    private static void addPlayParameters(final Map<String, Object> paramsMap, boolean withBitrate, boolean withMaxHeight) {
        // Playback formats are added on every call; the two flags add only the bitrate and the
        // height limit.
        addPlaybackFormatsParameters(paramsMap);
        if (withBitrate) {
            // The measured network bitrate is sent and also stored by StreamQuality as the current
            // quality.
            long bitrate = StreamQuality.getNetworkBitrate();
            paramsMap.put("bitrate", bitrate);
            StreamQuality.setStoredQuality(bitrate);
        }

        if (withMaxHeight) {
            // The height limit comes from StreamQuality's maximum quality setting.
            paramsMap.put("maxVideoHeight", StreamQuality.getMaxQualityLimit());
        }
    }

    public static ApiResponse deleteProfile(long profileGuid, long contentTransferVictim, String subscribersPass) {
        final Map<String, Object> paramsMap = new HashMap<>();
        addBaseParameters(paramsMap, false);
        paramsMap.put("profileGuid", profileGuid);
        // A target profile of 0 leaves out moveContentTo.
        if (contentTransferVictim != 0) {
            paramsMap.put("moveContentTo", contentTransferVictim);
        }
        // The subscriber password is sent only when recording is enabled and a password was given.
        if (SessionConfig.isRecordingEnabled() && subscribersPass != null) {
            paramsMap.put("subscribersPassword", subscribersPass);
        }
        return getForUrl("profiles/delete", paramsMap, ApiResponse.class);
    }

    public static CategoriesResponse getCategories(final boolean restricted){
        final Map<String, Object> paramsMap = new HashMap<>();
        addBaseParameters(paramsMap, true);
        // restricted sends contentRestrictionAge 18, otherwise 0.
        paramsMap.put("contentRestrictionAge", restricted ? 18 : 0);
        return getForUrl("content/getCategories", paramsMap, CategoriesResponse.class);
    }

    public static ContentCategoryResponse getCategory(List<Integer> categoryIds, ContentRequest contentRequest, boolean restricted) {
        // No position range is sent.
        return getCategory(categoryIds, contentRequest, null, null, restricted);
    }

    public static UrlResponse getChannelUrl(StreamType channelType, ChannelKind channelGroup, int channelId, long startTime, ApiSavePosition watchingEntry, ApiSavePosition pltvEntry, boolean playbackInfoOnly, Integer audioPid) {
        // This overload always sends confirmTelmeVia=false. Passing null to the full overload
        // omits the key.
        return getChannelUrl(channelType, channelGroup, channelId, startTime, watchingEntry, pltvEntry, playbackInfoOnly, audioPid, Boolean.FALSE);
    }

    /**
     * The sort order is fixed to BY_RELEVANCE.
     */
    public static VodResponse getVodCategory(String categoryId, boolean includeSubcategoryContent, Integer positionFrom, Integer positionTo) {
        final Map<String, Object> paramsMap = new HashMap<>();
        addBaseParameters(paramsMap, true);
        paramsMap.put("sortOrder", SortOption.BY_RELEVANCE);

        // Position bounds are optional and left out when null.
        if (positionFrom != null) {
            paramsMap.put("positionFrom", positionFrom);
        }

        if (positionTo != null) {
            paramsMap.put("positionTo", positionTo);
        }

        paramsMap.put("includeSubcategoryContents", includeSubcategoryContent);

        final Pair<Integer, Integer> imageSize = VodContent.getImageSize();
        final int imageWidth = imageSize.first;
        final int imageHeight = imageSize.second;
        setVodImageSize(paramsMap, imageWidth, imageHeight);

        // Without a category id the root is requested with the current theme and category icon
        // sizes; getDimensionPixelOffset truncates the sizes to whole pixels.
        if (categoryId == null) {
            paramsMap.put("themes", new String[] { DisplayUtils.THEME });
            paramsMap.put("categoryIconWidth", App.getAppContext().getResources().getDimensionPixelOffset(R.dimen.vod_image_grid_browse_width));
            paramsMap.put("categoryIconHeight", App.getAppContext().getResources().getDimensionPixelOffset(R.dimen.vod_image_grid_browse_height));
        } else {
            paramsMap.put("categoryId", categoryId);
        }
        return getForUrl("vod/getCategory", paramsMap, VodResponse.class);
    }

    public static ApiResponse initialize(boolean getProfileAndReminders, boolean getChannelsTv, boolean getChannelsRadio, boolean useEnGb) {
        // ContentValues selects the GET overload, so every platform-information request is signed
        // over its sorted parameter values.
        final ContentValues urlParams = new ContentValues();

        addBaseParameters(urlParams, false);

        // The locale from the base parameters is replaced only while no locales are known; useEnGb
        // forces en-GB, otherwise the device locale is used.
        if (SessionConfig.getLocales().isEmpty()) {
            urlParams.put("locale", useEnGb ? "en-GB" : CountryProvider.getLocale(false));
        }

        // The fixed appVersion number is sent with the display size.
        urlParams.put("appVersion", 1001100);
        urlParams.put("deviceWidth", DisplayUtils.getDisplayWidth(true));
        urlParams.put("deviceHeight", DisplayUtils.getDisplayHeight(true));

        // server configuration
        ApiResponse response = getForUrl("getPlatformInformation", urlParams, PlatformInformationResponse.class);

        // After platform information succeeds, packages are fetched when logged in; a failure
        // there is returned at once with skipErrorHandling set.
        if (response.getErrorType() == 0) {
            // get packages
            if (Session.isLoggedIn()) {
                response = getAllPackages();
                if (response.getErrorType() != 0) {
                    response.setSkipErrorHandling(true);
                    return response;
                }
            }

            // obtain audio/subtitle language settings
            if (SessionConfig.hasFeature(Feature.SUBTITLES_SELECTION)
                    || SessionConfig.hasFeature(Feature.AUDIO_TRACK_SELECTION)) {
                response = getContentLanguages();
                if (response.getErrorType() != 0) {
                    response.setSkipErrorHandling(true);
                    return response;
                }
            }

            // The client report is sent when logged in or when the platform has no login feature;
            // it is forced when profiles are not requested, and its result is ignored.
            if (SessionConfig.hasFeature(Feature.STATISTICS_REPORTING)) {
                if (Session.isLoggedIn() || !SessionConfig.hasFeature(Feature.LOGIN)) {
                    logClient(!getProfileAndReminders);
                }
            }
        } else {
            // unsupported api version
            if (response.getErrorType() == 22) {

                float serverLatestApiVersion = Float.parseFloat(response.getError().getLatestApiVersion());

                // Equal versions cannot be resolved by switching, so the error is returned.
                if (serverLatestApiVersion == DeviceUtils.getApiVersion()) {
                    FileLogger.log("[API] Server's and app's api versions match. Concurrency error??");
                    return response;
                }

                // A lower server version is adopted and the whole initialize call is retried with
                // it; a higher one falls through to the upgrade check below.
                if (serverLatestApiVersion < DeviceUtils.getApiVersion()) {
                    DeviceUtils.setApiVersion(response.getError().getLatestApiVersion());
                    FileLogger.log("[API] Switched to lower API version - server's latest " + DeviceUtils.getApiVersionName() + ".");
                    return initialize(getProfileAndReminders, getChannelsTv, getChannelsRadio, useEnGb);
                }

                FileLogger.log("[API] Client can't match server's API version.");
            } else if (response.getErrorType() == 47) {
                FileLogger.log("[API] Requested locale not supported, fallback...");
                // The check reads the locale value actually sent in this request.
                if (!urlParams.get("locale").equals("en-GB")) {
                    return initialize(getProfileAndReminders, getChannelsTv, getChannelsRadio, true);
                }
            }
        }

        // For success and error alike, a reported newer server version moves the app up, capped at
        // 10.1; the app at 9.7 moves to 10.0 for server 10.0 and to 10.1 for server 10.3.
        if (response.getError().getLatestApiVersion() != null) {
            float serverLatestApiVersion = Float.parseFloat(response.getError().getLatestApiVersion());
            float appMaxApiVersion = Float.parseFloat("10.1");

            if (serverLatestApiVersion > DeviceUtils.getApiVersion() && DeviceUtils.getApiVersion() < appMaxApiVersion) {
                if (serverLatestApiVersion <= appMaxApiVersion) {
                    DeviceUtils.setApiVersion(response.getError().getLatestApiVersion());
                    FileLogger.log("[API] Switched to higher API version - server's latest " + DeviceUtils.getApiVersionName() + ".");
                } else {
                    DeviceUtils.setApiVersion("10.1");
                    FileLogger.log("[API] Switched to higher API version - app's latest " + DeviceUtils.getApiVersionName() + ".");
                }
            }
        }

        // Errors are returned only after a possible version switch, so the next request already
        // uses the new version.
        if (response.getErrorType() != 0) {
            return response;
        }

        // With a stored profile guid, the profile list is refreshed (its result ignored) and the
        // profile fetched; getProfile already reloads the TV list, so getChannelsTv is cleared to
        // skip a second load.
        if (getProfileAndReminders && Session.isLoggedIn() && SessionConfig.hasFeature(Feature.PROFILES)
                && UserSession.getProfileGuid() != 0) {
            listProfiles();
            response = getProfile(UserSession.getProfileGuid());
            if (response.getErrorType() != 0) {
                return response;
            }
            getChannelsTv = false;
        }


        // Channel lists are not loaded while the user still has to pick a profile.
        if (getChannelsTv && !UserSession.isProfileSelectionRequired()) {
            response = getAllChannels(ChannelGroup.TV, 0);
            if (response.getErrorType() != 0) {
                response.setSkipErrorHandling(true);
                return response;
            }
        }

        if (getChannelsRadio && SessionConfig.hasFeature(Feature.RADIO) && !UserSession.isProfileSelectionRequired()) {
            // A radio failure is flagged with skipErrorHandling but still returned as the result.
            response = getAllChannels(ChannelGroup.RADIO, 0);
            if (response.getErrorType() != 0) {
                response.setSkipErrorHandling(true);
            }
        }

        return response;
    }

    public static ContentCategoryResponse getCategory(Integer categoryId, Integer positionFrom, Integer positionTo) {
        final List<Integer> categoryIds = new ArrayList<>();
        categoryIds.add(categoryId);
        // Requests one category, restricted, with an optional position range.
        return getCategory(categoryIds, null, positionFrom, positionTo, true);
    }

    public static UrlResponse getChannelUrl(StreamType channelType, ChannelKind channelGroup, int channelId, long startTime, ApiSavePosition watchingEntry, ApiSavePosition pltvEntry, boolean playbackInfoOnly, Integer audioPid, Boolean userConfirmedPreview) {
        final Map<String, Object> paramsMap = new HashMap<>();
        addBaseParameters(paramsMap, true);

        // A PLTV linear stream sends its start time as delay; a VOD channel with a positive start
        // time sends it as playTimestamp; otherwise neither key is sent.
        if (channelGroup == ChannelKind.LINEAR && channelType == StreamType.PLTV) {
            paramsMap.put("delay", startTime);
        } else if(channelGroup == ChannelKind.VOD && startTime > 0){
            paramsMap.put("playTimestamp", startTime);
        }

        paramsMap.put("channelType", channelGroup.label);
        // Radio is requested as LIVE playback.
        paramsMap.put("playbackType", channelType == StreamType.RADIO ? StreamType.LIVE : channelType);
        paramsMap.put("channelId", channelId);
        paramsMap.put("playbackInfoOnly", playbackInfoOnly);
        // The bitrate is always sent; the height limit is left out for radio.
        addPlayParameters(paramsMap, true, channelType != StreamType.RADIO);

        addApiLogSearchParameters(paramsMap, SearchHelper.LoggedSearch.LogState.PLAY);

        paramsMap.put("supportTTX", false);
        paramsMap.put("supportMultipleAudio", false);
        paramsMap.put("supportMultipleSubtitles", false);

        addAudioPid(paramsMap, audioPid);

        // Up to two positions are sent in one list, the watching entry first.
        if (watchingEntry != null || pltvEntry != null) {
            final List<ApiSavePosition> savePositions = new ArrayList<>();
            if (watchingEntry != null) {
                savePositions.add(watchingEntry);
            }
            if (pltvEntry != null) {
                savePositions.add(pltvEntry);
            }

            paramsMap.put("savePositions", savePositions);
        }
        addThumbnailServerId(paramsMap, Pair.create("channelId", channelId));
        addMixedCodecPlaylistParameter(paramsMap);

        // confirmTelmeVia is sent only when non-null, so the eight-argument overload's
        // Boolean.FALSE always sends it.
        if (userConfirmedPreview != null) {
            paramsMap.put("confirmTelmeVia", userConfirmedPreview);
        }

        addBookmarksImageInfo(paramsMap);

        final UrlResponse response;
        // Linear and radio use the linear endpoint; a returned URL gets "&delayMs=<startTime>", so
        // start 0 adds "&delayMs=0", then the HLS parameters.
        if (channelGroup == ChannelKind.LINEAR || channelGroup == ChannelKind.RADIO) {
            response = getForUrl("channels/linear/getUrl", paramsMap, UrlResponse.class);
            if (response.getUrl() != null) {
                response.setUrl(response.getUrl() + "&delayMs=" + startTime);
                appendHlsParameters(response);
            }

            // update pvr details with current recording
            if (response.getErrorType() == 0) {
                PvrScheduleManager.updateRecording(channelId, response.getCurrentRecording());
            }
        } else {
            response = getForUrl("channels/vod/getUrl", paramsMap, UrlResponse.class);
            // A start offset past the content's duration turns the response into error -404,
            // though the HLS parameters are still appended.
            if (response.getStartOffset() > response.getDuration()) {
                response.setErrorType(-404);
            }
            appendHlsParameters(response);
        }

        // save thumbnail server id
        saveThumbnailServerId(response, Pair.create("channelId", channelId));

        if (response.getBlackouts() != null) {
            for (final Blackout blackout : response.getBlackouts()) {
                // Blackout delays are patched with the current time minus startTime.
                blackout.patchDelaysWithCurrentTime(System.currentTimeMillis() - startTime);
            }
        }

        // update pltv position when no watching entry is sent
        if (SessionConfig.hasFeature(Feature.PLAYBACK_POSITIONS) && watchingEntry == null && !UserSession.isGuestProfile()) {
            // The server's last played position becomes the PLTV position when the caller sent no
            // watching entry.
            PlayPositionRepository.updatePltvPosition(channelId, response.getLastPlayedPosition());
        }

        // Set server-fetched EPG as current
        final ArrayList<Epg> serverEpg = response.getCurrentEpg();
        if(serverEpg != null){
            for(Epg epg : serverEpg) {
                // Each server event is marked with fields value 2 and merged into EpgCache for
                // this channel with no time intervals.
                epg.setFields(2);
            }
            final SparseArray<ArrayList<Epg>> scratchEpg = new SparseArray<>();
            scratchEpg.put(channelId, serverEpg);
            EpgCache.mergeEpgs(scratchEpg, null, 2);
        }

        return response;
    }

    /**
     * Add basic translated request parameters
     *
     * @param urlParams ContentValues with parameters
     */
    private static void addBaseParameters(ContentValues urlParams, boolean addProfileId) {
        // Unlike the Map version, the session id is added whenever logged in; there is no flag to
        // leave it out.
        urlParams.put("locale", CountryProvider.getDefaultLocale());
        if (Session.isLoggedIn())
            urlParams.put("sessionId", Session.getSession());
        if (addProfileId && UserSession.getProfileGuid() != 0)
            urlParams.put("profileGuid", UserSession.getProfileGuid());
    }

    public static ContentCategoryResponse getCategory(int categoryId, Integer positionFrom, Integer positionTo, boolean restricted) {
        final List<Integer> categoryIds = new ArrayList<>();
        categoryIds.add(categoryId);
        // Wraps the single id in a list; no content request is sent.
        return getCategory(categoryIds, null, positionFrom, positionTo, restricted);
    }

    public static ContentCategoryResponse getCategory(List<Integer> categoryIds, Integer positionFrom, Integer positionTo, boolean restricted){
        // No content request is sent.
        return getCategory(categoryIds, null, positionFrom, positionTo, restricted);
    }

    /**
     * Sends request to selected url and converts result to pojo object
     * @param url endpoint
     * @param clazz - customizable response
     * @return response result customized by clazz parameter
     */
    private static <T extends ApiResponse> T getForUrl(String url, ContentValues urlParams, Class<T> clazz) {
        // sort params for the request signature
        final TreeSet<String> sortedParams = new TreeSet<>(String::compareTo);
        // The signature is MD5 of fixed prefix strings, the version, "json", the client id,
        // "client/", the endpoint and then each parameter value in key order, without the keys.
        final StringBuilder hash = new StringBuilder();
        hash.append("YOUR_API_SECRET");
        hash.append(DeviceUtils.getApiVersionName());
        hash.append("json");
        hash.append("YOUR_CLIENT_ID");
        hash.append("client/");
        hash.append(url);

        for (Map.Entry<String, Object> s : urlParams.valueSet()) {
            sortedParams.add(s.getKey());
        }

        // Keys sort in natural String order; with locale, profileGuid and sessionId the values are
        // appended in that order, and a null value is appended as "null".
        for (String param : sortedParams) {
            Object value = urlParams.get(param);
            hash.append(value);
        }
        String baseUrl = "/Gateway/api/" + DeviceUtils.getApiVersionName() + "/json/" + "YOUR_CLIENT_ID" + "/" + md5(hash.toString()) + "/client/";

        // The query string follows ContentValues iteration order, which may differ from the sorted
        // order used for the hash; values are URL-encoded as UTF-8.
        StringBuilder s = new StringBuilder(url);
        if (urlParams.size() > 0) {
            s.append('?');
            for (Map.Entry<String, Object> entry : urlParams.valueSet()) {
                try {
                    s.append(entry.getKey());
                    s.append('=');
                    s.append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
                    s.append('&');
                } catch (UnsupportedEncodingException e) {
                    FileLogger.handleError(e);
                    break;
                }
            }
            // Drops the trailing '&'; for example "terms/get?locale=en&termsId=5&" becomes
            // "terms/get?locale=en&termsId=5".
            s.deleteCharAt(s.length() - 1);
        }

        // A null payload makes doRequest send a GET.
        return doRequest(App.getApiBaseUrl() + baseUrl + s, null, clazz);
    }

    public static ContentCategoryResponse getCategory(List<Integer> categoryId, ContentRequest contentRequest, Integer positionFrom, Integer positionTo, boolean restricted){
        final  Map<String, Object> paramsMap = new HashMap<>();
        addBaseParameters(paramsMap, true);

        // The category ids go as a JSON array.
        paramsMap.put("categoryId", categoryId);
        paramsMap.put("contentRestrictionAge", restricted ? 18 : 0);

        if (positionFrom != null) {
            paramsMap.put("positionFrom", positionFrom);
        }

        if (positionTo != null) {
            paramsMap.put("positionTo", positionTo);
        }

        // The content request is sent only when given.
        if(contentRequest != null) {
            paramsMap.put("contentRequest", contentRequest);
        }

        // Images use the FULL size table.
        final ImageSize imageSize = ImageSize.FULL;
        setImageSizeInfo(paramsMap, ImageSize.getImageSize(imageSize.getFlag()), ImageSize.getSmallImageSize(imageSize.getFlag()));
        return getForUrl("content/getCategory", paramsMap, ContentCategoryResponse.class);
    }

    public static UrlResponse getVodContentUrl(int contentId, Integer referenceContentId, boolean playbackInfoOnly, Integer audioPid) {
        // This form never skips the search log, so a pending PLAY log is attached.
        return getVodContentUrl(contentId, referenceContentId, false, playbackInfoOnly, audioPid);
    }
}
