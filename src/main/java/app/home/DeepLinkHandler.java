/*
 * Turns shared web links into in-app navigation: the content, EPG or search screen, or the player,
 * or device pairing. handleDeepLink strips the configured share base URL and an optional country
 * segment, then picks a branch by the first route keyword it finds (start, search, tv, vod, pvr,
 * player, add). Each branch reads numeric ids and offsets from fixed positions in the matched text
 * and hands them to openContent or startPlayer, which build a stub content object holding only the
 * id. Analytics events are sent alongside each navigation, and a number that fails to parse is
 * logged rather than thrown.
 */
package app.home;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import androidx.fragment.app.FragmentActivity;

import app.util2.CountryProvider;
import app.util2.DateUtil;
import app.util2.FileLogger;

import tv.perception.android.App;
import tv.perception.android.model.Content;
import tv.perception.android.model.Epg;
import tv.perception.android.model.PvrRecording;
import tv.perception.android.model.vod.VodContent;
import tv.perception.android.epg.EpgViewerFragment;
import tv.perception.android.player.PlayerController;
import tv.perception.android.views.bottomNavigation.BottomNavigationManager;
import tv.perception.android.vod.content.details.mvp.details.VodDetails;
import tv.perception.clients.mobile.android.R;
import app.search.SearchFragment;
import app.devices.DevicesFragment;
import app.vod.category.VodPortalFragment;
import app.navigation2.RecordingDetailFragment;

public class DeepLinkHandler {
    /**
     * Chooses which model and player path a link targets; EPG means a live channel, opened by its
     * id.
     */
    private enum ContentType {EPG, VOD, PVR}

    /**
     * Unlike findMatch, the pattern may match anywhere in the URL, not only at its end.
     */
    private static boolean containsMatch(String url, String pattern) {
        Pattern p = Pattern.compile(pattern);
        Matcher m = p.matcher(url);
        return m.find();
    }

    /**
     * Returns the text after "add/" up to the next slash, so ".../add/ABC/x" gives "ABC". If "add"
     * ends the URL, the start index runs past the end and substring throws
     * StringIndexOutOfBoundsException, which the caller turns into an empty code.
     */
    public static String parseAddSegment(String url) {
        // The +4 skips the three letters of "add" and the one character after them, normally the
        // slash.
        String addCode = url.substring(url.indexOf("add") + 4);
        if (addCode.contains("/")) {
            addCode = addCode.substring(0, addCode.indexOf("/"));
        }
        return addCode;
    }

    private static String getSegmentAfter(String url, String segment) {
        // Example: getSegmentAfter(".../asset/12/play", "asset") gives "12". The segment is a whole
        // path segment, so the same letters in the host or inside another segment don't count.
        String result = url.substring(url.indexOf("/" + segment + "/") + ("/" + segment + "/").length());
        if (result.contains("/")) {
            result = result.substring(0, result.indexOf("/"));
        }
        return result;
    }

    /**
     * Returns the part of the URL from the first match of the pattern onward, or null. The URL
     * must end with the pattern, so ".../asset/12/play" is rejected by "asset/\d+". Callers rely
     * on this to tell the shorter and longer forms apart.
     */
    private static String findMatch(String url, String match) {
        if (Pattern.compile(".+/" + match).matcher(url).matches()) {
            Pattern pattern = Pattern.compile(match);
            Matcher matcher = pattern.matcher(url);
            if (matcher.find()) {
                return matcher.group(0);
            }
        }
        return null;
    }

    // A value after '#' is a timestamp; the time elapsed since then is added to the offset.
    private static long getPlayTimeOffset(String url, String type) {
        try {
            // For player links this passes as well, because "player" itself contains "play".
            if (url.contains("play")) {
                // Example: ".../play/30" leaves "/30"; the branch below takes the text after the
                // slash and returns 30.
                String timeOffset = url.substring(url.indexOf(type) + type.length());
                if (timeOffset.contains("/")) {
                    timeOffset = timeOffset.substring(timeOffset.indexOf("/") + 1);
                    if (timeOffset.contains("#")) {
                        // With "/30#T" the result is 30 plus the absolute gap in milliseconds
                        // between now and T, so the position keeps up with time spent since the
                        // link was made.
                        long newOffset = Long.parseLong(timeOffset.split("#")[0]);
                        long now = Long.parseLong(timeOffset.split("#")[1]);
                        return newOffset + Math.abs(System.currentTimeMillis() - now);
                    } else {
                        return Long.parseLong(timeOffset);
                    }
                } else if (timeOffset.contains("#")) {
                    long now = Long.parseLong(timeOffset.split("#")[1]);
                    return Math.abs(System.currentTimeMillis() - now);
                }
            }
        } catch (NumberFormatException numberFormatException) {
            FileLogger.log("[URL] :" + url + " error:" + numberFormatException);
        }
        return 0;
    }

    /**
     * Routes a share link. The branch order matters: "start" is tested before "search", and a URL
     * is handled by at most one branch. Only NumberFormatException is caught; it stops the
     * remaining steps of the current branch.
     */
    public static void handleDeepLink(FragmentActivity ctx, String url) {
        String fullBaseUrl = ctx.getString(R.string.ShareBaseUrl);
        String baseUrl = fullBaseUrl.substring(fullBaseUrl.indexOf("//") + 2);
        String deviceCode;
        int id;
        // The +1 skips the slash after the base URL. Math.min yields an empty path instead of
        // throwing when the URL is shorter than the base.
        String path = url.substring(Math.min(url.length(), fullBaseUrl.length() + 1));
        // Built before the country code is removed, so later segments.contains("play") checks see
        // the original path.
        ArrayList<String> segments = new ArrayList<>(Arrays.asList(path.split("/")));
        FileLogger.log("[URL] handleUrl url:" + url + " baseUrl:" + baseUrl);
        App.sendEventWithObject(R.string.GaActionDeepLinkWebpageURL, url);

        if (segments.size() > 0) {
            String countryCode = segments.get(0);
            if (CountryProvider.isCountryCode(countryCode)) {
                // This removes only the "/" + countryCode right after the base URL, where the
                // first segment was read.
                url = url.substring(0, fullBaseUrl.length()) + url.substring(fullBaseUrl.length() + 1 + countryCode.length());
            }
        }
        try {
            // Start links carry the item kind and id after one or more leading segments;
            // parameters[3] is the id when exactly one segment sits between "start" and the kind.
            if (url.contains(baseUrl + "/start")) {
                // The single-id form is tried first. Because findMatch needs the URL to end there,
                // a URL with a second number falls through to the next check.
                if (findMatch(url, "start/.+/asset/\\d+") != null) { // VOD Asset
                    String[] parameters = findMatch(url, "start/.+/asset/\\d+").split("/");
                    // Example: "start/x/asset/12" splits into [start, x, asset, 12], giving id 12.
                    id = Integer.parseInt(parameters[3]);
                    openContent(ctx, ContentType.VOD, segments.contains("play"), id, 0);
                } else if (findMatch(url, "start/.+/asset/\\d+/\\d+") != null) { // VOD Asset with extra id
                    String[] parameters = findMatch(url, "start/.+/asset/\\d+/\\d+").split("/");
                    id = Integer.parseInt(parameters[3]);
                    openContent(ctx, ContentType.VOD, segments.contains("play"), id, 0);
                } else if (findMatch(url, "start/.+/recording/\\d+") != null) { // Recording
                    String[] parameters = findMatch(url, "start/.+/recording/\\d+").split("/");
                    id = Integer.parseInt(parameters[3]);
                    openContent(ctx, ContentType.PVR, segments.contains("play"), id, 0);
                } else if (findMatch(url, "start/.+/recording/\\d+/\\d+") != null) { // Recording with extra id
                    String[] parameters = findMatch(url, "start/.+/recording/\\d+/\\d+").split("/");
                    id = Integer.parseInt(parameters[3]);
                    openContent(ctx, ContentType.PVR, segments.contains("play"), id, 0);
                } else if (url.contains("channel")) { // EPG Program
                    String[] parameters = null;
                    long playTimeOffset = -1;
                    // "start/x/channel/5/100" splits into [start, x, channel, 5, 100]: channel 5,
                    // start time 100.
                    if (findMatch(url, "start/.+/channel/\\d+/\\d+") != null) {
                        parameters = findMatch(url, "start/.+/channel/\\d+/\\d+").split("/");
                    } else if (findMatch(url, "start/.+/channel/\\d+/\\d+/play/\\d+") != null) {
                        parameters = findMatch(url, "start/.+/channel/\\d+/\\d+/play/\\d+").split("/");
                        // With "/play/30" appended the split has seven parts, and index 6 holds
                        // the offset 30. The default of -1 marks that no playback was asked for.
                        playTimeOffset = Long.parseLong(parameters[6]);
                    }
                    if (parameters != null) {
                        long startTime = Long.parseLong(parameters[4]);
                        // A start time of 0 means the program airing now.
                        if (startTime == 0) {
                            startTime = System.currentTimeMillis();
                        }
                        // The channel id is read again by segment name rather than from
                        // parameters, so it is the segment right after the first "/channel/".
                        id = Integer.parseInt(getSegmentAfter(url, "channel"));
                        // Start and end are both set to the requested time; the viewer receives
                        // only the channel and a moment.
                        Epg epg = new Epg(0, id, startTime, startTime);
                        EpgViewerFragment.Companion.openEpg(ctx.getSupportFragmentManager(), R.id.content_frame, epg, null, null);
                        if (playTimeOffset != -1) {
                            // The player opens minimized over the EPG viewer already shown.
                            startPlayer(ctx, ContentType.EPG, id, playTimeOffset, false);
                        }
                    }
                }
            } else if (url.contains("search")) {
                // The "epg-" forms are tested before the generic ones, which would also match
                // them. Example: "search/s/epg-x/123/456/play/30" splits into [search, s, epg-x,
                // 123, 456, play, 30]: program 123, start time 456, offset 30.
                if (findMatch(url, "search/.+/epg-.+/\\d+/play/\\d+") != null) { // EPG Program
                    String[] parameters = findMatch(url, "search/.+/epg-.+/\\d+/play/\\d+").split("/");
                    String section = parameters[1];
                    String data = parameters[2];
                    Integer programId = Integer.parseInt(parameters[3]);
                    // EPG search items carry a start time after the id, which the generic forms
                    // below lack.
                    long startTime = Long.parseLong(parameters[4]);
                    long playTimeOffset = Long.parseLong(parameters[6]);
                    App.sendEventWithValue(R.string.GaCategoryDeepLinking, R.string.GaActionDeepLinkDetailsEPG, String.valueOf(programId));
                    App.sendEventWithValue(R.string.GaCategoryDeepLinking, R.string.GaActionDeepLinkPlayerTV, String.valueOf(programId));
                    BottomNavigationManager.openFragment(ctx, SearchFragment.Companion.createForPlayback(section, data, programId, startTime, playTimeOffset), false);
                } else if (findMatch(url, "search/.+/epg-.+/\\d+") != null) { // EPG Program
                    String[] parameters = findMatch(url, "search/.+/epg-.+/\\d+").split("/");
                    String section = parameters[1];
                    String data = parameters[2];
                    Integer programId = Integer.parseInt(parameters[3]);
                    long startTime = Long.parseLong(parameters[4]);
                    App.sendEventWithValue(R.string.GaCategoryDeepLinking, R.string.GaActionDeepLinkDetailsEPG, String.valueOf(programId));
                    BottomNavigationManager.openFragment(ctx, SearchFragment.Companion.createForItemAt(section, data, programId, startTime), false);
                } else if (findMatch(url, "search/.+/.+/\\d+/play/\\d+") != null) {
                    String[] parameters = findMatch(url, "search/.+/.+/\\d+/play/\\d+").split("/");
                    String section = parameters[1];
                    String data = parameters[2];
                    int itemId = Integer.parseInt(parameters[3]);
                    long playTimeOffset = Long.parseLong(parameters[5]);
                    trackPlayerAction(data, itemId);
                    BottomNavigationManager.openFragment(ctx, SearchFragment.Companion.createForItemAt(section, data, itemId, playTimeOffset), false);
                } else if (findMatch(url, "search/.+/.+/\\d+/play") != null) { // VOD, EPG, PVR, Channel
                    String[] parameters = findMatch(url, "search/.+/.+/\\d+/play").split("/");
                    String section = parameters[1];
                    String data = parameters[2];
                    int itemId = Integer.parseInt(parameters[3]);
                    trackPlayerAction(data, itemId);
                    BottomNavigationManager.openFragment(ctx, SearchFragment.Companion.createForItemAt(section, data, itemId, 0L), false);
                } else if (findMatch(url, "search/.+/.+/\\d+") != null) { // VOD, EPG, PVR, Channel
                    String[] parameters = findMatch(url, "search/.+/.+/\\d+").split("/");
                    String section = parameters[1];
                    String data = parameters[2];
                    int itemId = Integer.parseInt(parameters[3]);
                    trackDetailsAction(data, itemId);
                    BottomNavigationManager.openFragment(ctx, SearchFragment.Companion.createForItem(section, data, itemId), false);
                } else if (findMatch(url, "search/.+") != null) {
                    String[] parameters = findMatch(url, "search/.+").split("/");
                    String data = parameters[1];
                    BottomNavigationManager.openFragment(ctx, SearchFragment.Companion.createForQuery(data), false);
                } else {
                    BottomNavigationManager.openFragment(ctx, SearchFragment.Companion.createSearch(), false);
                }
            } else if (url.contains(baseUrl + "/tv")) {
                if (findMatch(url, "tv/epg/\\d+") != null) { // EPG Daily
                    String[] idParam = findMatch(url, "tv/epg/\\d+").split("/");
                    Integer serviceID = Integer.parseInt(idParam[2]);
                    App.sendEventWithValue(R.string.GaCategoryDeepLinking, R.string.GaActionDeepLinkDailyEPG, String.valueOf(serviceID));
                    EpgViewerFragment.Companion.openChannelEpg(ctx.getSupportFragmentManager(), R.id.content_frame, serviceID, 0, null, null);
                } else if (findMatch(url, "tv/epg/\\d+/day/\\d{4}/\\d{2}/\\d{2}") != null) { // EPG Offset
                    String[] idParam = findMatch(url, "tv/epg/\\d+/day/\\d{4}/\\d{2}/\\d{2}").split("/");
                    Calendar calendar = Calendar.getInstance();
                    calendar.clear();
                    // Calendar months count from 0, so "03" is stored as 2. Clearing first leaves
                    // the time at midnight, not the current hour.
                    calendar.set(Integer.parseInt(idParam[4]), Integer.parseInt(idParam[5]) - 1, Integer.parseInt(idParam[6]));
                    Integer serviceID = Integer.parseInt(idParam[2]);
                    App.sendEventWithValue(R.string.GaCategoryDeepLinking, R.string.GaActionDeepLinkDailyEPG, String.valueOf(serviceID));
                    EpgViewerFragment.Companion.openChannelEpg(ctx.getSupportFragmentManager(), R.id.content_frame, serviceID, DateUtil.daysFromToday(calendar.getTimeInMillis()), null, null);
                } else if (findMatch(url, "tv/epg/\\d+/time/\\d+") != null) { // EPG Program
                    String[] idParam = findMatch(url, "tv/epg/\\d+/time/\\d+").split("/");
                    long startTime = Long.parseLong(idParam[4]);
                    if (startTime == 0) {
                        startTime = System.currentTimeMillis();
                    }
                    Integer serviceID = Integer.parseInt(idParam[2]);
                    App.sendEventWithValue(R.string.GaCategoryDeepLinking, R.string.GaActionDeepLinkDetailsEPG, String.valueOf(serviceID));
                    Epg epg = new Epg(0, serviceID, startTime, startTime);
                    EpgViewerFragment.Companion.openEpg(ctx.getSupportFragmentManager(), R.id.content_frame, epg, null, null);
                }

                // Runs after any of the EPG forms above. If "play" is present the same channel
                // also starts playing, minimized, with the offset after "play".
                if (segments.contains("play")) {
                    int programId = Integer.parseInt(getSegmentAfter(url, "epg"));
                    long playTimeOffset = getPlayTimeOffset(url, "play");
                    startPlayer(ctx, ContentType.EPG, programId, playTimeOffset, false);
                }
            } else if (url.contains(baseUrl + "/vod")) {
                // The VOD portal is opened before any asset, so details or the player open on top
                // of it.
                BottomNavigationManager.openFragmentReusingTag(ctx, VodPortalFragment.Companion.newInstance());

                if (url.contains("asset")) {
                    long playTimeOffset = getPlayTimeOffset(url, "play");
                    int programId = Integer.parseInt(getSegmentAfter(url, "asset"));
                    openContent(ctx, ContentType.VOD, segments.contains("play"), programId, playTimeOffset);
                }

            } else if (url.contains(baseUrl + "/pvr")) {
                BottomNavigationManager.openFragmentReusingTag(ctx, BottomNavigationManager.createPvrFragmentWithDefaults());
                long playTimeOffset = getPlayTimeOffset(url, "play");
                if (url.contains("recent")) {
                    int recentId = Integer.parseInt(getSegmentAfter(url, "recent"));
                    openContent(ctx, ContentType.PVR, segments.contains("play"), recentId, playTimeOffset);
                } else if (url.contains("recording")) {
                    int recordingId = Integer.parseInt(getSegmentAfter(url, "recording"));
                    openContent(ctx, ContentType.PVR, segments.contains("play"), recordingId, playTimeOffset);
                } else if (containsMatch(url, "pvr/.+/.+/\\d+")) { // PVR Recording
                    String urlLocal = url.substring(fullBaseUrl.length(), url.length());
                    String[] parameters = urlLocal.substring(urlLocal.indexOf("/") + 1).split("/");
                    id = Integer.parseInt(parameters[3]);
                    openContent(ctx, ContentType.PVR, segments.contains("play"), id, playTimeOffset);
                }

            } else if (url.contains(baseUrl + "/player")) {
                if (url.contains("tv/")) {
                    int itemId = Integer.parseInt(getSegmentAfter(url, "tv"));
                    // The offset is read after the id itself, e.g. ".../tv/7/120" gives 120.
                    long offset = getPlayTimeOffset(url, String.valueOf(itemId));
                    startPlayer(ctx, ContentType.EPG, itemId, offset, true);
                } else if (url.contains("vod/")) {
                    int itemId = Integer.parseInt(getSegmentAfter(url, "vod"));
                    long offset = getPlayTimeOffset(url, String.valueOf(itemId));
                    startPlayer(ctx, ContentType.VOD, itemId, offset, true);
                } else if (url.contains("pvr/")) {
                    int itemId = Integer.parseInt(getSegmentAfter(url, "pvr"));
                    long offset = getPlayTimeOffset(url, String.valueOf(itemId));
                    startPlayer(ctx, ContentType.PVR, itemId, offset, true);
                }

            } else if (url.contains("/add")) {
                try {
                    deviceCode = parseAddSegment(url);
                } catch (StringIndexOutOfBoundsException ignored) {
                    deviceCode = "";
                }
                BottomNavigationManager.openFragment(ctx, DevicesFragment.Companion.newInstance(deviceCode), false);
            }
        } catch (NumberFormatException numberFormatException) {
            FileLogger.log("[URL] :" + url + " error:" + numberFormatException);
        }

    }

    /**
     * Handles a shorter "tv/play/<channel>[/<offset>]" form, split from the start of the URL:
     * "tv/play/5/30" gives [tv, play, 5, 30]. Any other action in the second segment is ignored.
     * Playback is always fullscreen, and a bad number is reported through FileLogger.handleError.
     */
    public static void handleTvPlayUrl(FragmentActivity activity, String url) {
        FileLogger.log("[URL] handleUrl url:" + url);
        App.sendEventWithObject(R.string.GaActionDeepLinkWebpageURL, url);
        try {
            if (url.contains("tv/")) {
                ArrayList<String> segments = new ArrayList<>(Arrays.asList(url.split("/")));
                if (segments.size() >= 3) {
                    int channelId = Integer.parseInt(segments.get(2));
                    String action = segments.get(1);
                    if ("play".equals(action)) {
                        App.sendEventWithValue(R.string.GaCategoryDeepLinking, R.string.GaActionDeepLinkPlayerTV, String.valueOf(channelId));
                        if (segments.size() >= 4) {
                            // A fourth segment is a literal offset; without it playback starts at
                            // 0.
                            long playTimeOffset = Long.parseLong(segments.get(3));
                            PlayerController.openChannel(activity, channelId, playTimeOffset, null, false, PlayerController.OpenMode.FULLSCREEN);
                        } else {
                            PlayerController.openChannel(activity, channelId, 0, null, false, PlayerController.OpenMode.FULLSCREEN);
                        }
                    }
                }
            }
        } catch (NumberFormatException e) {
            FileLogger.handleError(e);
        }
    }

    /**
     * Handles only VOD and PVR; an EPG type does nothing here, since channels go through
     * startPlayer. The content object carries only the id, and the offset is used only when isPlay
     * is set.
     */
    private static void openContent(FragmentActivity ctx, ContentType contentType, boolean isPlay, int assetId, long offset) {
        if (contentType == ContentType.VOD) {
            VodContent content = new VodContent();
            content.setId(assetId);
            if (isPlay) {
                App.sendEventWithValue(R.string.GaCategoryDeepLinking, R.string.GaActionDeepLinkPlayerVOD, String.valueOf(assetId));
                VodDetails.startWithPlayerMode(ctx, content, PlayerController.OpenMode.FULLSCREEN, offset, 0);
            } else {
                App.sendEventWithValue(R.string.GaCategoryDeepLinking, R.string.GaActionDeepLinkDetailsVOD, String.valueOf(assetId));
                VodDetails.startFromFragment(ctx, null, content, null, 0);
            }
        } else if (contentType == ContentType.PVR) {
            PvrRecording recording = new PvrRecording();
            recording.setId(assetId);
            if (isPlay) {
                App.sendEventWithValue(R.string.GaCategoryDeepLinking, R.string.GaActionDeepLinkPlayerPVR, String.valueOf(assetId));
                RecordingDetailFragment.Companion.showInPlayer(ctx.getSupportFragmentManager(), R.id.content_frame, recording, true, PlayerController.OpenMode.FULLSCREEN, offset);
            } else {
                App.sendEventWithValue(R.string.GaCategoryDeepLinking, R.string.GaActionDeepLinkDetailsPVR, String.valueOf(assetId));
                RecordingDetailFragment.Companion.show(ctx.getSupportFragmentManager(), R.id.content_frame, recording, true);
            }
        }
    }

    /**
     * EPG opens the channel directly and leaves content null, so only VOD and PVR reach the second
     * block. The minimized flag picks the open mode for both paths.
     */
    public static void startPlayer(FragmentActivity ctx, ContentType type, int id, long offset, boolean minimized) {
        Content content = null;
        if (type == ContentType.VOD) {
            App.sendEventWithValue(R.string.GaCategoryDeepLinking, R.string.GaActionDeepLinkPlayerVOD, String.valueOf(id));
            content = new VodContent();
        } else if (type == ContentType.PVR) {
            App.sendEventWithValue(R.string.GaCategoryDeepLinking, R.string.GaActionDeepLinkPlayerPVR, String.valueOf(id));
            content = new PvrRecording();
        } else if (type == ContentType.EPG) {
            App.sendEventWithValue(R.string.GaCategoryDeepLinking, R.string.GaActionDeepLinkPlayerTV, String.valueOf(id));
            PlayerController.openChannel(ctx, id, offset, null, false, minimized ? PlayerController.OpenMode.MINIMIZED : PlayerController.OpenMode.FULLSCREEN);
        }
        if (content != null) {
            // The new object is empty except for this id.
            content.setId(id);
            PlayerController.openContent(ctx, content, offset, false, minimized ? PlayerController.OpenMode.MINIMIZED : PlayerController.OpenMode.FULLSCREEN);
        }
    }

    /**
     * Sends the details event matching the search type in the link. "epg-…" types count as EPG,
     * and unknown types send nothing.
     */
    private static void trackDetailsAction(String searchData, int id) {
        // The null check matters because a switch on a null String throws NullPointerException.
        if (searchData != null) {
            if (searchData.contains("epg-")) {
                searchData = "epg";
            }
            switch (searchData) {
                case "epg":
                case "channel":
                    App.sendEventWithValue(R.string.GaCategoryDeepLinking, R.string.GaActionDeepLinkDetailsEPG, String.valueOf(id));
                    break;
                case "vod":
                    App.sendEventWithValue(R.string.GaCategoryDeepLinking, R.string.GaActionDeepLinkDetailsVOD, String.valueOf(id));
                    break;
                case "pvr":
                    App.sendEventWithValue(R.string.GaCategoryDeepLinking, R.string.GaActionDeepLinkDetailsPVR, String.valueOf(id));
                    break;
            }
        }
    }

    /**
     * Same mapping as trackDetailsAction, but sends the player events. It is used for search links
     * that contain "play".
     */
    private static void trackPlayerAction(String searchData, int id) {
        if (searchData != null) {
            if (searchData.contains("epg-")) {
                searchData = "epg";
            }
            switch (searchData) {
                case "epg":
                case "channel":
                    App.sendEventWithValue(R.string.GaCategoryDeepLinking, R.string.GaActionDeepLinkPlayerTV, String.valueOf(id));
                    break;
                case "vod":
                    App.sendEventWithValue(R.string.GaCategoryDeepLinking, R.string.GaActionDeepLinkPlayerVOD, String.valueOf(id));
                    break;
                case "pvr":
                    App.sendEventWithValue(R.string.GaCategoryDeepLinking, R.string.GaActionDeepLinkPlayerPVR, String.valueOf(id));
                    break;
            }
        }
    }
}
