/*
 * Stand-in for the operator's TV platform server, used by the tests and the start command.
 * Channels and their per-profile settings, EPG and EPG search, stream URLs, pings, play
 * positions, audio/subtitle languages and graphics.
 */
package platformstub;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import platformstub.PlatformStub.ApiError;
import platformstub.PlatformStub.Handler;
import platformstub.PlatformStub.Req;
import platformstub.StubState.Prof;

import static platformstub.PlatformStub.ERR_INVALID_ARGUMENT;
import static platformstub.PlatformStub.ERR_NOT_SUBSCRIBED;
import static platformstub.PlatformStub.ERR_PREVIEW_CONFIRMATION;
import static platformstub.PlatformStub.invalid;
import static platformstub.PlatformStub.obj;

final class TvApi {

    private TvApi() {
    }

    static void register(Map<String, Handler> r, StubState s) {
        r.put("channels/list", q -> {
            String group = group(q);
            Prof prof = q.optProfile();
            ObjectNode out = obj();
            ArrayNode list = out.putArray("channels");
            Set<Integer> genres = new LinkedHashSet<>(), languages = new LinkedHashSet<>();
            for (ObjectNode c : s.channelList(group, prof)) {
                list.add(s.channelJson(c, prof, q.session));
                genres.add(c.path("genreId").asInt());
                languages.add(c.path("languageId").asInt());
            }
            out.set("genres", categories(s.data.path("genres"), genres));
            out.set("languages", categories(s.data.path("languages"), languages));
            return out;
        });
        r.put("channels/setOrder", q -> {
            String group = group(q);
            Prof prof = q.profile();
            List<Integer> ids = channelIds(q, s, group);
            if (ids.isEmpty()) {
                prof.order.remove(group);
            } else {
                prof.order.put(group, new ArrayList<>(new LinkedHashSet<>(ids)));
            }
            s.changed("channels", prof.guid());
            return null;
        });
        r.put("channels/setFavorite", q -> replaceSet(q, s, q.profile().favorites));
        r.put("channels/setLocked", q -> replaceSet(q, s, q.profile().locked));
        r.put("channels/setSkipped", q -> replaceSet(q, s, q.profile().skipped));
        r.put("channels/setFavoriteChannel", q -> {
            String group = group(q);
            Prof prof = q.profile();
            int id = channel(q, s, "channelId").path("id").asInt();
            if (!group.equals(s.group(s.channels.get(id)))) {
                throw invalid("channelId");
            }
            if (q.bool("favorite")) {
                Prof.of(prof.favorites, group).add(id);
            } else {
                Prof.of(prof.favorites, group).remove(id);
            }
            s.changed("channels", prof.guid());
            return null;
        });
        r.put("channels/setAudioTrackSettings", q -> {
            Prof prof = q.profile();
            prof.trackSettings.put("TV:" + channel(q, s, "channelId").path("id").asInt() + ":audio", audioSetting(q, s));
            return null;
        });
        r.put("channels/setSubtitleSettings", q -> {
            Prof prof = q.profile();
            prof.trackSettings.put("TV:" + channel(q, s, "channelId").path("id").asInt() + ":subtitle", subtitleSetting(q, s));
            return null;
        });
        r.put("channels/addPosition", q -> {
            Prof prof = q.profile();
            int id = channel(q, s, "channelId").path("id").asInt();
            savePosition(prof, s, "PLTV", id, q.lng("position"), q.bool("watched", false));
            return null;
        });
        r.put("channels/linear/getUrl", q -> {
            ObjectNode c = channel(q, s, "channelId");
            int id = c.path("id").asInt();
            if (!"LINEAR".equals(c.path("type").asText()) && !"RADIO".equals(c.path("type").asText())) {
                throw invalid("channelId");
            }
            String preview = s.inActivePackage(c, q.session) ? null : s.previewPackage(c);
            if (!s.inActivePackage(c, q.session) && (preview == null || s.previewLeft(preview) == 0)) {
                throw new ApiError(ERR_NOT_SUBSCRIBED, "This channel is not included in your packages", "channelId");
            }
            if (preview != null && !q.bool("confirmTelmeVia", false)) {
                // A free preview starts only once the user confirms it; the answer tells how long it lasts.
                throw new ApiError(ERR_PREVIEW_CONFIRMATION, "Confirm to watch the free preview", "confirmTelmeVia",
                        obj().put("previewDuration", s.previewLeft(preview)));
            }
            String playback = q.str("playbackType", "LIVE");
            long delay = 0;
            if ("PLTV".equals(playback)) {
                delay = q.lng("delay", 0);
                if (delay < 0 || delay > c.path("pltvMinutes").asLong() * StubState.MIN) {
                    throw invalid("delay");
                }
            }
            Prof prof = q.optProfile();
            if (prof != null) {
                for (JsonNode pos : q.p.path("savePositions")) {
                    savePosition(prof, s, pos.path("type").asText("PLTV"), id, pos.path("position").asLong(), pos.path("activelyWatched").asBoolean());
                }
            }
            ObjectNode out = urlAnswer(s);
            out.put("url", s.streamUrl("tv", id, q.session) + "&type=" + playback);
            out.set("blackouts", s.blackouts(id));
            if (preview != null) {
                s.previewStarts.putIfAbsent(preview, s.now);
                out.put("previewDuration", s.previewLeft(preview));
            }
            if (!q.bool("playbackInfoOnly", false)) {
                s.openStreams.add(c.path("type").asText().equals("RADIO") ? "RADIO:" + id : "TV:" + id);
            }
            if (c.has("audioStreams")) {
                // A channel with several audio tracks lists them; its stream is handed out with the one asked for.
                int pid = q.integer("audioPid", c.path("audioStreams").path(0).path("pid").asInt());
                ArrayNode audio = out.putArray("audioStreams");
                for (JsonNode a : c.path("audioStreams")) {
                    audio.add(((ObjectNode) a.deepCopy()).put("selected", a.path("pid").asInt() == pid));
                }
                out.put("audioTracksHandlingType", "USE_LISTED_SELECT_WITH_NEW_PLAYBACK");
                out.put("url", out.path("url").asText() + "&audioPid=" + pid);
            }
            if (c.has("subtitles")) {
                // A channel with subtitle tracks lists them too.
                out.set("subtitles", c.path("subtitles").deepCopy());
            }
            ArrayNode current = out.putArray("currentEpg");
            long[] prog = s.programmeAt(c, s.now - delay);
            if (prog[2] >= 0) {
                // The app takes the current programme as loaded with its bookmarks (fields 2).
                current.add(s.epgJson(c, prog, true, prof));
                out.put("nextShowTimestamp", prog[1]);
            }
            ObjectNode running = s.runningRecordNow(id);
            if (running != null) {
                out.set("currentRecording", s.currentRecordingJson(running));
            }
            ObjectNode pos = prof == null ? null : prof.positions.get("PLTV:" + id);
            out.put("lastPlayedPosition", pos == null ? 0 : pos.path("position").asLong());
            return out;
        });
        r.put("channels/vod/getUrl", q -> {
            ObjectNode c = channel(q, s, "channelId");
            if (!"VOD".equals(c.path("type").asText())) {
                throw invalid("channelId");
            }
            ObjectNode out = urlAnswer(s);
            out.put("url", s.streamUrl("tv", c.path("id").asInt(), q.session));
            return out;
        });

        // EPG
        r.put("tv/getEpg", q -> {
            Prof prof = q.optProfile();
            boolean bookmarks = q.bool("includeBookmarks", false);
            ObjectNode out = obj();
            ArrayNode epgs = out.putArray("epgs");
            JsonNode blocks = q.p.path("channelInfo");
            if (!blocks.isArray()) {
                throw PlatformStub.missing("channelInfo");
            }
            for (JsonNode block : blocks) {
                long from = block.path("startTime").asLong(), to = block.path("endTime").asLong();
                if (to < from) {
                    throw invalid("endTime");
                }
                for (JsonNode idNode : block.path("channelId")) {
                    ObjectNode c = s.channels.get(idNode.asInt());
                    if (c == null) {
                        throw invalid("channelId");
                    }
                    // a zero-length interval asks for the programme airing at that moment
                    for (long[] prog : s.programmes(c, from, Math.max(to, from + 1))) {
                        epgs.add(s.epgJson(c, prog, bookmarks, prof));
                    }
                }
            }
            return out;
        });
        r.put("tv/searchEpg", q -> {
            Prof prof = q.optProfile();
            String term = q.str("term").trim().toLowerCase(Locale.ROOT);
            long from = q.lng("startTime"), to = q.lng("endTime");
            boolean descriptions = q.bool("includeDescriptions", false);
            boolean notBefore = q.bool("excludeShowStartingBeforeBoundaries", false);
            boolean notAfter = q.bool("excludeShowEndingAfterBoundaries", false);
            int age = q.integer("contentRestrictionAge", 0);
            List<ObjectNode> found = new ArrayList<>();
            for (ObjectNode c : s.channels.values()) {
                for (long[] prog : s.programmes(c, from, to)) {
                    ObjectNode epg = s.epgJson(c, prog, false, prof);
                    boolean match = epg.path("name").asText().toLowerCase(Locale.ROOT).contains(term)
                            || (descriptions && epg.path("description").asText().toLowerCase(Locale.ROOT).contains(term));
                    if (match && !(notBefore && prog[0] < from) && !(notAfter && prog[1] > to)
                            && (age == 0 || epg.path("contentRestrictionAge").asInt() < age)) {
                        found.add(epg);
                    }
                }
            }
            found.sort((a, b) -> Long.compare(a.path("startTimestamp").asLong(), b.path("startTimestamp").asLong()));
            ObjectNode out = obj();
            out.set("epgs", page(found, q));
            out.put("totalContents", found.size());
            return out;
        });

        // playback
        r.put("ping", q -> {
            String type = q.str("type");
            int id = q.integer("contentId");
            stream(q, s, type, id);
            Prof prof = q.optProfile();
            JsonNode save = q.p.path("savePosition");
            if (prof != null && save.isObject()) {
                savePosition(prof, s, save.path("type").asText(type), save.path("contentId").asInt(id),
                        save.path("position").asLong(), save.path("activelyWatched").asBoolean());
            }
            ObjectNode out = obj();
            out.set("blackouts", type.equals("TV") || type.equals("RADIO") ? s.blackouts(id) : PlatformStub.arr());
            out.put("currentTime", s.now);
            return out;
        });
        r.put("streams/stop", q -> {
            String type = q.str("type");
            int id = q.integer("contentId");
            // A stop ends a stream handed out, whenever it comes (a preview's time may be over by then).
            if (!s.openStreams.remove(type + ":" + id)) {
                stream(q, s, type, id);
            }
            Prof prof = q.optProfile();
            JsonNode save = q.p.path("savePosition");
            if (prof != null && save.isObject()) {
                savePosition(prof, s, save.path("type").asText(type), save.path("contentId").asInt(id),
                        save.path("position").asLong(), save.path("activelyWatched").asBoolean());
            }
            return null;
        });
        r.put("playback/listPositions", q -> {
            Prof prof = q.profile();
            long since = q.lng("maxAge", 0);
            int max = q.integer("maxPositions", 45);
            Set<String> types = new LinkedHashSet<>();
            for (String t : q.str("contentTypes", "TV,PVR,VOD").split(",")) {
                types.add(t.trim());
            }
            List<ObjectNode> list = new ArrayList<>();
            for (ObjectNode pos : prof.positions.values()) {
                String kind = pos.path("type").asText();
                boolean tv = kind.equals("PLTV") || kind.equals("LIVE");
                if ((types.contains(kind) || (tv && types.contains("TV"))) && pos.path("lastModified").asLong() >= since) {
                    list.add(pos);
                }
            }
            list.sort((a, b) -> Long.compare(b.path("lastModified").asLong(), a.path("lastModified").asLong()));
            ObjectNode out = obj();
            ArrayNode positions = out.putArray("positions");
            list.stream().limit(max).forEach(p -> positions.add(p.deepCopy()));
            return out;
        });
        r.put("playback/setAudioStream", q -> {
            Prof prof = q.profile();
            String type = q.str("type");
            int id = q.integer("contentId");
            stream(q, s, type, id);
            ObjectNode setting = obj();
            setting.put("audioId", q.integer("audioId"));
            prof.trackSettings.put("stream:" + type + ":" + id, setting);
            return null;
        });
        r.put("streams/listLanguages", q -> {
            ObjectNode out = obj();
            out.set("languages", s.data.path("languages").deepCopy());
            int first = s.data.path("languages").path(0).path("id").asInt(-1);
            out.put("defaultPrimaryAudioLanguageId", first);
            out.put("defaultSecondaryAudioLanguageId", -1);
            out.put("defaultPrimarySubtitleLanguageId", first);
            out.put("defaultSecondarySubtitleLanguageId", -1);
            return out;
        });
        r.put("getGraphics", q -> {
            ObjectNode out = obj();
            ArrayNode list = out.putArray("graphics");
            for (JsonNode want : q.p.path("graphicsInfo")) {
                String type = want.path("type").asText();
                int id = want.path("id").asInt();
                String name = s.graphicName(type, id);
                if (name != null) {
                    ObjectNode g = list.addObject();
                    g.put("id", id);
                    g.put("type", type);
                    g.put("width", want.path("width").asInt());
                    g.put("height", want.path("height").asInt());
                    g.put("url", s.image("graphics/" + type.toLowerCase(Locale.ROOT) + "/" + name
                            + "-" + want.path("width").asInt() + "x" + want.path("height").asInt()
                            + "-" + want.path("theme").asText("dark").toLowerCase(Locale.ROOT)));
                }
            }
            return out;
        });
    }

    static String group(Req q) throws ApiError {
        String group = q.str("type");
        if (!group.equals("TV") && !group.equals("RADIO")) {
            throw invalid("type");
        }
        return group;
    }

    static ObjectNode channel(Req q, StubState s, String k) throws ApiError {
        ObjectNode c = s.channels.get(q.integer(k));
        if (c == null) {
            throw invalid(k);
        }
        return c;
    }

    /** The ids of "channels"; unknown ids or ids of the other group give error 29 with invalidChannelIds. */
    static List<Integer> channelIds(Req q, StubState s, String group) throws ApiError {
        List<Integer> ids = q.ints("channels");
        ObjectNode wrong = obj();
        ArrayNode invalid = wrong.putArray("invalidChannelIds");
        for (int id : ids) {
            ObjectNode c = s.channels.get(id);
            if (c == null || !group.equals(s.group(c))) {
                invalid.add(id);
            }
        }
        if (invalid.size() > 0) {
            throw new ApiError(ERR_INVALID_ARGUMENT, "Unknown channels " + invalid, "channels", wrong);
        }
        return ids;
    }

    private static ObjectNode replaceSet(Req q, StubState s, Map<String, Set<Integer>> sets) throws ApiError {
        String group = group(q);
        Set<Integer> set = Prof.of(sets, group);
        List<Integer> ids = channelIds(q, s, group);
        set.clear();
        set.addAll(ids);
        s.changed("channels", q.profile().guid());
        return null;
    }

    private static ArrayNode categories(JsonNode all, Set<Integer> used) {
        ArrayNode out = PlatformStub.arr();
        for (JsonNode c : all) {
            if (used.contains(c.path("id").asInt())) {
                ObjectNode cat = out.addObject();
                cat.put("id", c.path("id").asInt());
                cat.put("name", c.path("name").asText());
            }
        }
        return out;
    }

    static ObjectNode audioSetting(Req q, StubState s) throws ApiError {
        ObjectNode setting = obj();
        setting.put("languageId", language(q, s));
        setting.put("visuallyImpaired", q.bool("visuallyImpaired", false));
        setting.put("surround", q.bool("surround", false));
        return setting;
    }

    static ObjectNode subtitleSetting(Req q, StubState s) throws ApiError {
        ObjectNode setting = obj();
        boolean disabled = q.bool("disabled", false);
        setting.put("disabled", disabled);
        setting.put("languageId", disabled ? -1 : language(q, s));
        setting.put("hearingImpaired", !disabled && q.bool("hearingImpaired", false));
        return setting;
    }

    private static int language(Req q, StubState s) throws ApiError {
        int id = q.integer("languageId");
        for (JsonNode l : s.data.path("languages")) {
            if (l.path("id").asInt() == id) {
                return id;
            }
        }
        throw invalid("languageId");
    }

    static void savePosition(Prof prof, StubState s, String type, int id, long position, boolean watched) {
        String kind = type.equals("LIVE") || type.equals("TV") || type.equals("CHANNEL") ? "PLTV" : type;
        ObjectNode pos = obj();
        pos.put("contentId", id);
        pos.put("type", kind);
        pos.put("position", position);
        pos.put("lastModified", s.now);
        prof.positions.remove(kind + ":" + id);
        prof.positions.put(kind + ":" + id, pos);
        if (watched) {
            prof.watched.add(kind + ":" + id);
        }
    }

    /** Checks that the caller may play the content a ping, audio change or stop of no open stream names. */
    private static void stream(Req q, StubState s, String type, int id) throws ApiError {
        switch (type) {
            case "TV":
            case "RADIO":
            case "LIVE":
            case "PLTV": {
                ObjectNode c = channel(q, s, "contentId");
                String preview = s.previewPackage(c);
                // A preview the account watches goes on until its time is over.
                if (!s.inActivePackage(c, q.session) && (preview == null || !s.previewStarts.containsKey(preview) || s.previewLeft(preview) == 0)) {
                    throw new ApiError(ERR_NOT_SUBSCRIBED, "This channel is not included in your packages", "contentId");
                }
                break;
            }
            case "VOD": {
                ObjectNode c = s.vodContents.get(id);
                if (c == null) {
                    throw invalid("contentId");
                }
                if (!s.vodEntitled(c, q.session)) {
                    throw new ApiError(ERR_NOT_SUBSCRIBED, "This title is not purchased", "contentId");
                }
                break;
            }
            case "PVR": {
                Prof prof = q.profile();
                ObjectNode rec = s.recordings.get(id);
                if (rec == null || !s.visible(rec, prof)) {
                    throw invalid("contentId");
                }
                break;
            }
            default:
                throw invalid("type");
        }
    }

    /** The fields every getUrl answer has besides url. */
    static ObjectNode urlAnswer(StubState s) {
        ObjectNode out = obj();
        out.put("currentTime", s.now);
        ObjectNode protocol = out.putObject("protocolInfo");
        protocol.put("protocol", "HLS");
        protocol.put("container", "TS");
        protocol.put("segmentDuration", 6);
        protocol.put("numberOfSegmentsForLive", 3);
        out.put("audioTracksHandlingType", "PARSE_FROM_STREAM");
        out.put("subtitlesHandlingType", "PARSE_FROM_STREAM");
        out.putArray("blackouts");
        return out;
    }

    static ArrayNode page(List<ObjectNode> list, Req q) throws ApiError {
        int from = Math.max(0, q.integer("positionFrom", 0));
        int to = Math.min(list.size(), q.integer("positionTo", 0) > 0 ? q.integer("positionTo", 0) : list.size());
        ArrayNode out = PlatformStub.arr();
        for (int i = from; i < to; i++) {
            out.add(list.get(i));
        }
        return out;
    }
}
