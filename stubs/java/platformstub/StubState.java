/*
 * Stand-in for the operator's TV platform server, used by the tests and the start command.
 * The in-memory state of the stub platform (account, sessions, profiles, channels, EPG, VOD,
 * recordings, devices, packages, My Content), seeded from platform-data.json, and the builders
 * of the JSON objects that the app's model classes read.
 */
package platformstub;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.IOException;
import java.io.InputStream;
import java.time.Instant;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import static platformstub.PlatformStub.arr;
import static platformstub.PlatformStub.obj;

final class StubState {

    static final long MIN = 60_000L;
    static final long HOUR = 60 * MIN;
    static final long DAY = 24 * HOUR;

    final String baseUrl;
    final PushSocket push;
    final JsonNode data;
    final ObjectNode platform;
    final ObjectNode account;

    /** The hour in which the stub started: every offset of the data file counts from here. */
    final long anchor;
    final long cycleMs;
    final long epgFrom;
    final long epgTo;
    long now;

    final Map<String, Session> sessions = new HashMap<>();
    final Map<Long, Prof> profiles = new LinkedHashMap<>();
    final Map<Integer, ObjectNode> channels = new LinkedHashMap<>();
    final Map<String, ObjectNode> packages = new LinkedHashMap<>();
    final Set<String> accountPackages = new LinkedHashSet<>();
    /** When the account's free preview of a package began. */
    final Map<String, Long> previewStarts = new HashMap<>();
    final Map<Integer, Long> rentals = new LinkedHashMap<>();
    final Map<Integer, ObjectNode> terms = new HashMap<>();
    final Map<String, ObjectNode> vodCategories = new LinkedHashMap<>();
    final Map<Integer, ObjectNode> vodContents = new LinkedHashMap<>();
    final Map<Integer, ObjectNode> contentCategories = new LinkedHashMap<>();
    final Map<Integer, ObjectNode> recordings = new LinkedHashMap<>();
    final Map<Integer, ObjectNode> schedules = new LinkedHashMap<>();
    final Map<String, ObjectNode> albums = new LinkedHashMap<>();
    final Map<Integer, ObjectNode> devices = new LinkedHashMap<>();
    final Map<String, ObjectNode> deviceAuthorisations = new LinkedHashMap<>();
    final Map<Integer, ObjectNode> myContent = new LinkedHashMap<>();
    /** Everything the app logged through log/logClient and log/event/add, newest last. */
    final List<ObjectNode> clientLog = new ArrayList<>();
    /** The streams getUrl handed out and streams/stop has not ended: "TV:1", "RADIO:11", "VOD:501", "PVR:9001". */
    final Set<String> openStreams = new LinkedHashSet<>();
    int nextId = 20_000;

    /** A login session; a device of the account belongs to it. */
    static final class Session {
        final String id = UUID.randomUUID().toString().replace("-", "");
        int deviceId;
    }

    /** A profile: its Profile JSON and the settings the platform keeps for it. */
    static final class Prof {
        final ObjectNode json;
        final Map<String, List<Integer>> order = new HashMap<>();
        final Map<String, Set<Integer>> favorites = new HashMap<>();
        final Map<String, Set<Integer>> locked = new HashMap<>();
        final Map<String, Set<Integer>> skipped = new HashMap<>();
        /** "TV:1:audio", "VOD:501:subtitle", "PVR:9001:audio", "stream:VOD:501" ... */
        final Map<String, ObjectNode> trackSettings = new HashMap<>();
        /** "VOD:501", "PVR:9001", "TV:1" to the saved position */
        final Map<String, ObjectNode> positions = new LinkedHashMap<>();
        final Map<Integer, Integer> ratings = new HashMap<>();
        final Set<String> watched = new HashSet<>();
        final Set<Integer> sharedVod = new HashSet<>();
        final List<String> searches = new ArrayList<>();

        Prof(ObjectNode json) {
            this.json = json;
        }

        long guid() {
            return json.path("guid").asLong();
        }

        static Set<Integer> of(Map<String, Set<Integer>> m, String group) {
            return m.computeIfAbsent(group, g -> new LinkedHashSet<>());
        }
    }

    StubState(String baseUrl, PushSocket push) {
        this.baseUrl = baseUrl;
        this.push = push;
        try (InputStream in = StubState.class.getClassLoader().getResourceAsStream("platform-data.json")) {
            if (in == null) {
                throw new IllegalStateException("platform-data.json is not on the class path");
            }
            data = PlatformStub.JSON.readTree(in);
        } catch (IOException e) {
            throw new IllegalStateException("platform-data.json does not parse", e);
        }
        now = System.currentTimeMillis();
        anchor = now - now % HOUR;
        platform = (ObjectNode) data.get("platform").deepCopy();
        account = (ObjectNode) data.get("account").deepCopy();
        cycleMs = platform.path("epgCycleMin").asLong(360) * MIN;
        epgFrom = anchor - platform.path("epgPastDays").asLong(7) * DAY;
        epgTo = anchor + platform.path("epgFutureDays").asLong(7) * DAY;

        for (JsonNode p : data.path("profiles")) {
            ObjectNode json = defaultProfile(p.path("guid").asLong(), p.path("name").asText());
            json.setAll((ObjectNode) p.deepCopy());
            profiles.put(json.path("guid").asLong(), new Prof(json));
        }
        for (JsonNode c : data.path("channels")) {
            channels.put(c.path("id").asInt(), (ObjectNode) c.deepCopy());
        }
        for (JsonNode p : data.path("packages")) {
            packages.put(p.path("packageId").asText(), (ObjectNode) p.deepCopy());
        }
        for (JsonNode p : account.path("packages")) {
            accountPackages.add(p.asText());
        }
        for (JsonNode r : account.path("rentals")) {
            rentals.put(r.path("contentId").asInt(), anchor + r.path("untilOffsetMin").asLong() * MIN);
        }
        for (JsonNode t : data.path("terms")) {
            terms.put(t.path("termsId").asInt(), (ObjectNode) t.deepCopy());
        }
        for (JsonNode c : data.path("vodCategories")) {
            vodCategories.put(c.path("id").asText(), (ObjectNode) c.deepCopy());
        }
        for (JsonNode c : data.path("vodContents")) {
            vodContents.put(c.path("id").asInt(), (ObjectNode) c.deepCopy());
        }
        for (JsonNode c : data.path("contentCategories")) {
            contentCategories.put(c.path("categoryId").asInt(), (ObjectNode) c.deepCopy());
        }
        for (JsonNode r : data.path("recordings")) {
            ObjectNode rec = (ObjectNode) r.deepCopy();
            rec.put("start", anchor + r.path("offsetMin").asLong() * MIN);
            rec.put("duration", r.path("durationMin").asLong() * MIN);
            recordings.put(rec.path("recordingId").asInt(), rec);
        }
        for (JsonNode r : data.path("schedules")) {
            ObjectNode sch = (ObjectNode) r.deepCopy();
            long start = anchor + r.path("offsetMin").asLong() * MIN;
            sch.put("start", start);
            sch.put("end", start + r.path("durationMin").asLong() * MIN);
            schedules.put(sch.path("scheduleId").asInt(), sch);
        }
        for (JsonNode a : data.path("albums")) {
            albums.put(a.path("albumId").asText(), (ObjectNode) a.deepCopy());
        }
        for (JsonNode d : data.path("devices")) {
            ObjectNode dev = (ObjectNode) d.deepCopy();
            dev.put("lastActiveTime", anchor + d.path("lastActiveOffsetMin").asLong() * MIN);
            dev.remove("lastActiveOffsetMin");
            devices.put(dev.path("id").asInt(), dev);
        }
        for (JsonNode d : data.path("deviceAuthorisations")) {
            deviceAuthorisations.put(d.path("token").asText(), (ObjectNode) d.deepCopy());
        }
        for (JsonNode m : data.path("myContent")) {
            ObjectNode item = (ObjectNode) m.deepCopy();
            if ("EPG".equals(item.path("contentType").asText())) {
                ObjectNode ch = channels.get(item.path("channelId").asInt());
                long[] prog = programmeAt(ch, anchor + item.path("atOffsetMin").asLong() * MIN);
                item.put("contentId", ch.path("id").asInt());
                item.put("channelType", "RADIO".equals(ch.path("type").asText()) ? "RADIO" : "TV");
                item.put("startTime", prog[0]);
                item.put("endTime", prog[1]);
            }
            item.put("dismissed", false);
            myContent.put(item.path("id").asInt(), item);
        }
        data.path("recentSearches").fields().forEachRemaining(e -> {
            Prof prof = profiles.get(Long.parseLong(e.getKey()));
            e.getValue().forEach(t -> prof.searches.add(t.asText()));
        });
    }

    static ObjectNode defaultProfile(long guid, String name) {
        ObjectNode p = obj();
        p.put("guid", guid);
        p.put("name", name);
        p.put("password", "");
        p.put("locked", false);
        p.put("contentRestrictionAge", 0);
        p.put("bookmarksHidden", false);
        p.put("defaultReminderTime", 5 * MIN);
        p.put("preferHearingImpaired", false);
        p.put("preferVisuallyImpaired", false);
        p.put("preferOriginalTitlesOnLocalChannels", false);
        p.put("preferOriginalTitlesOnForeignChannels", false);
        p.put("preferOriginalTitlesOnVod", false);
        p.put("primaryAudioLanguageId", -1);
        p.put("secondaryAudioLanguageId", -1);
        p.put("primarySubtitleLanguageId", -1);
        p.put("secondarySubtitleLanguageId", -1);
        p.put("subtitlesDisabled", false);
        return p;
    }

    int newId() {
        return ++nextId;
    }

    /** Reads the clock for this request and lets schedules whose time has come record. */
    void clock() {
        now = System.currentTimeMillis();
        for (ObjectNode sch : new ArrayList<>(schedules.values())) {
            long start = sch.path("start").asLong(), length = sch.path("end").asLong() - start;
            if (sch.path("repeatDays").size() == 0) {
                if (start <= now) {
                    record(sch, start, length);
                    schedules.remove(sch.path("scheduleId").asInt());
                }
                continue;
            }
            // the latest day on or after the first start, on one of the repeat days, that has begun
            for (long day = Math.max(0, (now - start) / DAY); day >= 0; day--) {
                long occurrence = start + day * DAY;
                String weekDay = Instant.ofEpochMilli(occurrence).atZone(ZoneId.systemDefault()).getDayOfWeek().name().substring(0, 3);
                boolean repeatDay = false;
                for (JsonNode d : sch.path("repeatDays")) {
                    repeatDay |= d.asText().equals(weekDay);
                }
                if (repeatDay && occurrence <= now) {
                    if (occurrence > sch.path("lastRecorded").asLong(Long.MIN_VALUE)) {
                        sch.put("lastRecorded", occurrence);
                        record(sch, occurrence, length);
                    }
                    break;
                }
            }
        }
    }

    private void record(ObjectNode sch, long start, long length) {
        ObjectNode rec = obj();
        int id = newId();
        rec.put("recordingId", id);
        rec.put("channelId", sch.path("channelId").asInt());
        rec.put("name", sch.path("name").asText());
        rec.put("start", start);
        rec.put("duration", length);
        rec.put("ownerProfileGuid", sch.path("ownerProfileGuid").asLong());
        rec.put("shared", sch.path("shared").asBoolean());
        rec.put("scheduleId", sch.path("scheduleId").asInt());
        rec.put("periodic", sch.path("repeatDays").size() > 0);
        recordings.put(id, rec);
        int maxKeep = sch.path("maxKeep").asInt();
        if (maxKeep > 0) {
            List<ObjectNode> same = new ArrayList<>();
            for (ObjectNode r : recordings.values()) {
                if (r.path("scheduleId").asInt() == sch.path("scheduleId").asInt() && !r.path("keep").asBoolean()) {
                    same.add(r);
                }
            }
            same.sort((a, b) -> Long.compare(a.path("start").asLong(), b.path("start").asLong()));
            for (int i = 0; i < same.size() - maxKeep; i++) {
                deleteRecording(same.get(i).path("recordingId").asInt());
            }
        }
        changed("pvr/recordings", sch.path("ownerProfileGuid").asLong());
    }

    void deleteRecording(int id) {
        recordings.remove(id);
        for (ObjectNode album : albums.values()) {
            ArrayNode ids = album.withArray("recordingIds");
            for (int i = ids.size() - 1; i >= 0; i--) {
                if (ids.get(i).asInt() == id) {
                    ids.remove(i);
                }
            }
        }
    }

    /** Tells the push websocket of the account that something changed. */
    void changed(String what, long profileGuid) {
        ObjectNode event = obj();
        event.put("event", what);
        event.put("profileGuid", profileGuid);
        event.put("time", now);
        push.broadcast(event);
    }

    String image(String path) {
        return baseUrl + "/img/" + path + ".png";
    }

    ArrayNode images(String path) {
        ArrayNode list = arr();
        ObjectNode image = list.addObject();
        image.put("url", image(path));
        image.put("width", 640);
        image.put("height", 360);
        return list;
    }

    String streamUrl(String kind, int id, Session session) {
        return baseUrl + "/stream/" + kind + "/" + id + "/index.m3u8?token=" + (session == null ? "guest" : session.id);
    }

    // ---------------------------------------------------------------- packages and entitlements

    Set<String> activePackages(Session session) {
        Set<String> active = new LinkedHashSet<>();
        for (ObjectNode p : packages.values()) {
            if (p.path("freeToAir").asBoolean()) {
                active.add(p.path("packageId").asText());
            }
        }
        if (session != null) {
            active.addAll(accountPackages);
        }
        return active;
    }

    boolean inActivePackage(JsonNode item, Session session) {
        Set<String> active = activePackages(session);
        for (JsonNode p : item.path("packages")) {
            if (active.contains(p.asText())) {
                return true;
            }
        }
        return false;
    }

    /** The channel's package with a free preview, or null. */
    String previewPackage(JsonNode item) {
        for (JsonNode p : item.path("packages")) {
            if (packages.containsKey(p.asText()) && packages.get(p.asText()).path("telmeViaEnabled").asBoolean()) {
                return p.asText();
            }
        }
        return null;
    }

    /** The account's preview time left in the package: its whole length until the preview begins. */
    long previewLeft(String packageId) {
        long started = previewStarts.getOrDefault(packageId, now);
        return Math.max(0, packages.get(packageId).path("previewDuration").asLong() - (now - started));
    }

    boolean vodEntitled(ObjectNode content, Session session) {
        return content.path("free").asBoolean() || inActivePackage(content, session)
                || (session != null && rentals.getOrDefault(content.path("id").asInt(), 0L) > now);
    }

    ObjectNode packageJson(ObjectNode p, Session session) {
        ObjectNode out = p.deepCopy();
        out.remove("freeToAir");
        boolean active = activePackages(session).contains(p.path("packageId").asText());
        boolean paid = p.path("priceValue").asDouble() > 0;
        out.put("mediumName", p.path("name").asText());
        out.put("visible", true);
        out.put("startTime", anchor - 365 * DAY);
        out.put("endTime", anchor + 365 * DAY);
        out.put("userPriceValue", p.path("priceValue").asDouble());
        out.put("telmeViaEnabled", p.path("telmeViaEnabled").asBoolean());
        out.set("images", images("package/" + p.path("packageId").asText()));
        ObjectNode sub = out.putObject("subscription");
        sub.put("active", active);
        sub.put("billed", active && paid);
        sub.putNull("billedUntil");
        boolean canModify = session != null && !p.path("freeToAir").asBoolean();
        sub.put("canModify", canModify);
        return out;
    }

    // ---------------------------------------------------------------- channels and EPG

    String group(ObjectNode channel) {
        return "RADIO".equals(channel.path("type").asText()) ? "RADIO" : "TV";
    }

    /** The channels of a group in the profile's order (default order without a profile). */
    List<ObjectNode> channelList(String group, Prof prof) {
        List<ObjectNode> list = new ArrayList<>();
        if (prof != null && prof.order.containsKey(group)) {
            for (int id : prof.order.get(group)) {
                list.add(channels.get(id));
            }
        }
        for (ObjectNode c : channels.values()) {
            if (group.equals(group(c)) && !list.contains(c)) {
                list.add(c);
            }
        }
        return list;
    }

    ObjectNode channelJson(ObjectNode c, Prof prof, Session session) {
        int id = c.path("id").asInt();
        String group = group(c);
        boolean accessible = inActivePackage(c, session);
        ObjectNode out = obj();
        out.put("id", id);
        out.put("number", c.path("number").asInt());
        out.put("name", c.path("name").asText());
        out.put("shortName", c.path("shortName").asText());
        out.put("mediumName", c.path("name").asText());
        out.put("type", c.path("type").asText());
        out.put("genreId", c.path("genreId").asInt());
        out.put("languageId", c.path("languageId").asInt());
        out.put("contentRestrictionAge", c.path("contentRestrictionAge").asInt());
        out.put("pvrEnabled", c.path("pvrEnabled").asBoolean() && session != null);
        out.put("pvrPlayable", c.path("pvrEnabled").asBoolean() && session != null);
        out.put("pltvTimespan", c.path("pltvMinutes").asLong() * MIN);
        out.put("visibleByDefault", true);
        out.put("favorite", prof != null && Prof.of(prof.favorites, group).contains(id));
        out.put("locked", prof != null && Prof.of(prof.locked, group).contains(id));
        out.put("skipped", prof != null && Prof.of(prof.skipped, group).contains(id));
        out.set("packages", c.path("packages").deepCopy());
        out.set("streamResolutions", c.has("streamResolutions") ? c.get("streamResolutions").deepCopy() : arr());
        ArrayNode imgs = out.putArray("images");
        for (String theme : new String[]{"DARK", "LIGHT"}) {
            for (int width : new int[]{96, 512}) {
                ObjectNode image = imgs.addObject();
                image.put("type", theme);
                image.put("url", image("channel/" + id + "-" + theme.toLowerCase() + "-" + width));
                image.put("width", width);
                image.put("height", width / 2);
                image.putArray("averageColor").add(40).add(60).add(90);
            }
        }
        ObjectNode play = out.putObject("streamPlay");
        // The protocols the channel streams in; whether the account may watch it is the stream request's answer.
        play.putArray("availableProtocols").add("HLS");
        if (!accessible) {
            play.put("errorMessage", "Not included in your packages");
        }
        if (prof != null) {
            ObjectNode audio = prof.trackSettings.get("TV:" + id + ":audio");
            ObjectNode subtitle = prof.trackSettings.get("TV:" + id + ":subtitle");
            if (audio != null) {
                ObjectNode kept = out.putObject("userSelectedAudioTrack").setAll(audio.deepCopy());
                // The kept language is answered with the pid of the channel's track in it.
                for (JsonNode language : data.path("languages")) {
                    if (language.path("id").asInt() == audio.path("languageId").asInt()) {
                        for (JsonNode track : c.path("audioStreams")) {
                            for (JsonNode code : language.path("codes")) {
                                if (code.asText().equals(track.path("languageISOCode").asText()) && !kept.has("pid")) {
                                    kept.put("pid", track.path("pid").asInt());
                                }
                            }
                        }
                    }
                }
            }
            if (subtitle != null) {
                out.set("userSelectedSubtitle", subtitle.deepCopy());
            }
        }
        return out;
    }

    /** The channel's blackout windows not yet over, as getUrl and ping list them: offsets from now. */
    ArrayNode blackouts(int channelId) {
        ArrayNode out = arr();
        for (JsonNode b : data.path("blackouts")) {
            long start = anchor + b.path("offsetMin").asLong() * MIN, end = start + b.path("durationMin").asLong() * MIN;
            if (b.path("channelId").asInt() == channelId && end > now) {
                out.addObject().put("channelId", channelId).put("message", b.path("message").asText())
                        .put("startTimeDelay", start - now).put("endTimeDelay", end - now);
            }
        }
        return out;
    }

    /** {start, end, index} of every programme of the channel overlapping [from, to), inside the EPG window. */
    List<long[]> programmes(ObjectNode channel, long from, long to) {
        List<long[]> out = new ArrayList<>();
        from = Math.max(from, epgFrom);
        to = Math.min(to, epgTo);
        if (channel == null || from >= to) {
            return out;
        }
        JsonNode progs = channel.path("programmes");
        for (long k = Math.floorDiv(from - anchor, cycleMs) - 1; k <= Math.floorDiv(to - anchor, cycleMs); k++) {
            for (int i = 0; i < progs.size(); i++) {
                long start = anchor + k * cycleMs + progs.get(i).path("offsetMin").asLong() * MIN;
                long end = start + progs.get(i).path("durationMin").asLong() * MIN;
                if (end > from && start < to) {
                    out.add(new long[]{start, end, i});
                }
            }
        }
        out.sort((a, b) -> Long.compare(a[0], b[0]));
        return out;
    }

    /** {start, end, index} of the programme airing at the given time ({time, time, -1} when none). */
    long[] programmeAt(ObjectNode channel, long time) {
        List<long[]> list = programmes(channel, time, time + 1);
        return list.isEmpty() ? new long[]{time, time, -1} : list.get(0);
    }

    ObjectNode epgJson(ObjectNode channel, long[] prog, boolean withBookmarks, Prof prof) {
        int channelId = channel.path("id").asInt();
        JsonNode p = channel.path("programmes").get((int) prog[2]);
        ObjectNode out = obj();
        out.put("channelId", channelId);
        out.put("name", p.path("name").asText());
        out.put("nameSingleLine", p.path("name").asText());
        out.put("description", p.path("description").asText());
        out.put("fullDescription", p.path("fullDescription").asText(null));
        out.put("startTimestamp", prog[0]);
        out.put("endTimestamp", prog[1]);
        out.put("broadcastType", "LIVE");
        out.put("contentRestrictionAge", Math.max(p.path("contentRestrictionAge").asInt(), channel.path("contentRestrictionAge").asInt()));
        out.put("hasBookmarks", p.path("bookmarks").size() > 0);
        out.set("images", images("epg/" + channelId + "-" + prog[2]));
        if (withBookmarks) {
            ArrayNode marks = out.putArray("bookmarks");
            for (JsonNode b : p.path("bookmarks")) {
                ObjectNode mark = marks.addObject();
                mark.put("typeId", b.path("typeId").asInt());
                mark.put("type", graphicName("BOOKMARK_EVENT_TYPE", b.path("typeId").asInt()));
                mark.put("presentationTimestamp", prog[0] + b.path("offsetMin").asLong() * MIN);
                mark.put("presentationEndTimestamp", prog[0] + b.path("offsetMin").asLong() * MIN + MIN);
                mark.put("description", b.path("description").asText());
            }
        }
        if (prof != null) {
            for (ObjectNode item : myContent.values()) {
                if (item.path("profileGuid").asLong() == prof.guid() && "EPG".equals(item.path("contentType").asText())
                        && item.path("contentId").asInt() == channelId && item.path("startTime").asLong() == prog[0]) {
                    out.put("profileContentId", item.path("id").asInt());
                    out.put("dismissed", item.path("dismissed").asBoolean());
                }
            }
        }
        return out;
    }

    String graphicName(String type, int id) {
        for (JsonNode g : data.path("graphics")) {
            if (type.equals(g.path("type").asText()) && g.path("id").asInt() == id) {
                return g.path("name").asText();
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- VOD

    ObjectNode vodJson(ObjectNode c, Prof prof, Session session) {
        int id = c.path("id").asInt();
        ObjectNode out = obj();
        out.put("id", id);
        out.put("name", c.path("name").asText());
        out.put("nameSingleLine", c.path("name").asText());
        ObjectNode show = out.putObject("show");
        show.put("id", id);
        show.put("title", c.path("name").asText());
        show.put("type", "MOVIE");
        show.put("shortDescription", c.path("description").asText());
        out.put("description", c.path("description").asText());
        out.put("durationMin", c.path("durationMin").asDouble());
        out.put("yearOfProduction", c.path("yearOfProduction").asInt());
        out.set("genres", c.path("genres").deepCopy());
        out.put("contentRestrictionAge", c.path("contentRestrictionAge").asInt());
        out.put("providerId", c.path("providerId").asInt());
        out.set("packages", c.has("packages") ? c.get("packages").deepCopy() : arr());
        out.set("images", images("vod/" + id));
        boolean entitled = vodEntitled(c, session);
        out.put("playable", entitled);
        ArrayNode options = out.putArray("pricingOptions");
        if (c.path("free").asBoolean()) {
            ObjectNode o = options.addObject();
            o.put("type", "BYPASS_PURCHASE");
            o.put("priceValue", 0);
        }
        for (JsonNode p : c.path("pricing")) {
            ObjectNode o = options.addObject();
            o.put("type", p.path("type").asText());
            o.put("priceValue", p.path("priceValue").asDouble());
            o.put("priceCurrency", p.path("priceCurrency").asText());
            o.put("priceLabel", p.path("priceValue").asText() + " " + p.path("priceCurrency").asText());
            o.put("leaseTime", p.path("leaseHours").asLong() * HOUR);
            o.put("authenticationRequired", true);
            long until = session == null ? 0 : rentals.getOrDefault(id, 0L);
            if (until > now) {
                o.put("availableUntil", until);
            }
        }
        // a title in a package comes with it: bypassed purchase while the package is active
        for (JsonNode p : c.path("packages")) {
            ObjectNode o = options.addObject();
            o.put("type", "BYPASS_PURCHASE");
            o.put("packageId", p.asText());
            o.put("packageActive", activePackages(session).contains(p.asText()));
        }
        if (session != null && rentals.getOrDefault(id, 0L) > now) {
            out.put("availableUntil", rentals.get(id));
        }
        ArrayNode paths = out.putArray("categoryPaths");
        for (JsonNode cat : c.path("categories")) {
            ArrayNode path = paths.addObject().putArray("categoryPath");
            for (ObjectNode node = vodCategories.get(cat.asText()); node != null; node = vodCategories.get(node.path("parent").asText())) {
                ObjectNode item = path.insertObject(0);
                item.put("categoryId", node.path("id").asText());
                item.put("categoryName", node.path("name").asText());
                item.put("categoryType", node.path("type").asText());
                item.put("hasSubcategories", vodCategoryJson(node).path("hasSubcategories").asBoolean());
            }
        }
        // an episode names its series, season and number, carries its description, and lists the series' episodes in order
        JsonNode series = c.path("show");
        if (series.has("title")) {
            show.put("title", series.path("title").asText());
            show.put("type", "SERIES");
            show.putObject("season").put("number", series.path("season").asInt());
            show.putObject("episode").put("number", series.path("episode").asInt()).put("title", c.path("name").asText())
                    .put("shortDescription", show.remove("shortDescription").asText());
            List<ObjectNode> episodes = new ArrayList<>();
            for (ObjectNode other : vodContents.values()) {
                if (other.path("show").path("title").asText().equals(series.path("title").asText())) {
                    episodes.add(other);
                }
            }
            episodes.sort(java.util.Comparator.comparingInt((ObjectNode e) -> e.path("show").path("season").asInt())
                    .thenComparingInt(e -> e.path("show").path("episode").asInt()));
            ArrayNode list = out.putArray("showEpisodes");
            for (ObjectNode e : episodes) {
                ObjectNode episode = list.addObject();
                episode.put("contentId", e.path("id").asInt());
                episode.put("seasonNumber", e.path("show").path("season").asInt());
                episode.put("episodeNumber", e.path("show").path("episode").asInt());
                episode.put("episodeTitle", e.path("name").asText());
                episode.set("images", images("vod/" + e.path("id").asInt()));
            }
        }
        if (prof != null) {
            ObjectNode pos = prof.positions.get("VOD:" + id);
            long duration = c.path("durationMin").asLong() * MIN;
            if (pos != null) {
                out.put("lastPlayedPosition", pos.path("position").asLong());
            }
            out.put("playProgress", prof.watched.contains("VOD:" + id) ? 1.0
                    : pos == null || duration == 0 ? 0.0 : Math.min(1.0, pos.path("position").asDouble() / duration));
            out.put("rating", prof.ratings.getOrDefault(id, 0));
            out.put("shared", prof.sharedVod.contains(id));
            out.put("ownerProfileGuid", prof.guid());
            for (ObjectNode item : myContent.values()) {
                if (item.path("profileGuid").asLong() == prof.guid() && "VOD".equals(item.path("contentType").asText())
                        && item.path("contentId").asInt() == id) {
                    out.put("profileContentId", item.path("id").asInt());
                    out.put("favorite", true);
                }
            }
            ObjectNode audio = prof.trackSettings.get("VOD:" + id + ":audio");
            ObjectNode subtitle = prof.trackSettings.get("VOD:" + id + ":subtitle");
            if (audio != null) {
                out.set("userSelectedAudioTrack", audio.deepCopy());
            }
            if (subtitle != null) {
                out.set("userSelectedSubtitle", subtitle.deepCopy());
            }
        }
        return out;
    }

    /** The VOD contents of a category, with those of its subcategories when asked. */
    List<ObjectNode> vodInCategory(String categoryId, boolean withSubcategories) {
        Set<String> ids = new HashSet<>();
        ids.add(categoryId);
        for (boolean grew = withSubcategories; grew; ) {
            grew = false;
            for (ObjectNode c : vodCategories.values()) {
                if (ids.contains(c.path("parent").asText()) && ids.add(c.path("id").asText())) {
                    grew = true;
                }
            }
        }
        List<ObjectNode> out = new ArrayList<>();
        for (ObjectNode c : vodContents.values()) {
            for (JsonNode cat : c.path("categories")) {
                if (ids.contains(cat.asText())) {
                    out.add(c);
                    break;
                }
            }
        }
        return out;
    }

    ObjectNode vodCategoryJson(ObjectNode c) {
        ObjectNode out = obj();
        String id = c.path("id").asText();
        out.put("id", id);
        out.put("name", c.path("name").asText());
        out.put("type", c.path("type").asText());
        out.put("contentRestrictionAge", c.path("contentRestrictionAge").asInt());
        boolean hasChildren = false;
        for (ObjectNode other : vodCategories.values()) {
            hasChildren |= id.equals(other.path("parent").asText());
        }
        out.put("hasSubcategories", hasChildren);
        out.putArray("imageUrls").add(image("vodcategory/" + id));
        out.set("coverImages", images("vodcategory/" + id));
        return out;
    }

    // ---------------------------------------------------------------- recordings

    boolean visible(ObjectNode rec, Prof prof) {
        return rec.path("ownerProfileGuid").asLong() == prof.guid() || rec.path("shared").asBoolean();
    }

    /** The recordings begun within maxAge that the profile sees, newest first, at most max. */
    List<ObjectNode> recentRecordings(Prof prof, long maxAge, int max) {
        List<ObjectNode> list = new ArrayList<>();
        for (ObjectNode rec : recordings.values()) {
            if (visible(rec, prof) && rec.path("start").asLong() >= now - maxAge && rec.path("start").asLong() <= now) {
                list.add(rec);
            }
        }
        list.sort((a, b) -> Long.compare(b.path("start").asLong(), a.path("start").asLong()));
        return list.subList(0, Math.min(list.size(), max));
    }

    long recordedMillis(ObjectNode rec) {
        return Math.max(0, Math.min(rec.path("duration").asLong(), now - rec.path("start").asLong()));
    }

    long fileSize(ObjectNode rec) {
        return recordedMillis(rec) / MIN * platform.path("recordingBytesPerMin").asLong();
    }

    ObjectNode recordingJson(ObjectNode rec, Prof prof, boolean withEntries) {
        int id = rec.path("recordingId").asInt();
        ObjectNode channel = channels.get(rec.path("channelId").asInt());
        ObjectNode out = obj();
        out.put("recordingId", id);
        out.put("name", rec.path("name").asText());
        out.put("channelId", rec.path("channelId").asInt());
        out.put("channelName", channel == null ? "" : channel.path("name").asText());
        out.put("startTimestamp", rec.path("start").asLong());
        out.put("duration", rec.path("duration").asLong());
        out.put("fileSize", fileSize(rec));
        out.put("ownerProfileGuid", rec.path("ownerProfileGuid").asLong());
        out.put("shared", rec.path("shared").asBoolean());
        out.put("keep", rec.path("keep").asBoolean());
        out.put("periodic", rec.path("periodic").asBoolean());
        out.put("playable", rec.path("start").asLong() <= now);
        out.put("currentlyRecording", rec.path("start").asLong() + rec.path("duration").asLong() > now);
        out.put("contentRestrictionAge", channel == null ? 0 : channel.path("contentRestrictionAge").asInt());
        out.set("images", images("recording/" + id));
        ArrayNode inAlbums = out.putArray("albums");
        for (ObjectNode album : albums.values()) {
            for (JsonNode r : album.path("recordingIds")) {
                if (r.asInt() == id) {
                    ObjectNode a = inAlbums.addObject();
                    a.put("albumId", album.path("albumId").asText());
                    a.put("name", album.path("name").asText());
                    a.put("ownerProfileGuid", album.path("ownerProfileGuid").asText());
                }
            }
        }
        ObjectNode pos = prof == null ? null : prof.positions.get("PVR:" + id);
        out.put("lastPlayedPosition", pos == null ? 0 : pos.path("position").asLong());
        if (withEntries && channel != null) {
            ArrayNode entries = out.putArray("entries");
            long start = rec.path("start").asLong(), end = start + rec.path("duration").asLong(), longest = 0;
            ObjectNode highlighted = null;
            for (long[] prog : programmes(channel, start, end)) {
                ObjectNode entry = epgJson(channel, prog, true, prof);
                entries.add(entry);
                // the programme that fills most of the recording is the one recorded
                if (Math.min(end, prog[1]) - Math.max(start, prog[0]) > longest) {
                    longest = Math.min(end, prog[1]) - Math.max(start, prog[0]);
                    highlighted = entry;
                }
            }
            if (highlighted != null) {
                highlighted.put("highlighted", true);
            }
        }
        return out;
    }

    /** The "currentRecording"/"recording" object of getUrl and record now. */
    ObjectNode currentRecordingJson(ObjectNode rec) {
        ObjectNode out = obj();
        out.put("recordingId", rec.path("recordingId").asInt());
        out.put("channelId", rec.path("channelId").asInt());
        out.put("name", rec.path("name").asText());
        out.put("startTime", rec.path("start").asLong());
        out.put("startTimestamp", rec.path("start").asLong());
        out.put("duration", rec.path("duration").asLong());
        out.put("currentlyRecording", rec.path("start").asLong() + rec.path("duration").asLong() > now);
        return out;
    }

    /** The recording now running on a channel that was started with record now, or null. */
    ObjectNode runningRecordNow(int channelId) {
        for (ObjectNode rec : recordings.values()) {
            if (rec.path("recordNow").asBoolean() && rec.path("channelId").asInt() == channelId
                    && rec.path("start").asLong() <= now && rec.path("start").asLong() + rec.path("duration").asLong() > now) {
                return rec;
            }
        }
        return null;
    }

    ObjectNode scheduleJson(ObjectNode sch) {
        ObjectNode out = obj();
        out.put("scheduleId", sch.path("scheduleId").asInt());
        out.put("channelId", sch.path("channelId").asInt());
        out.put("name", sch.path("name").asText());
        out.put("startTimestamp", sch.path("start").asLong());
        out.put("endTimestamp", sch.path("end").asLong());
        out.set("repeatDays", sch.has("repeatDays") ? sch.get("repeatDays").deepCopy() : arr());
        out.put("maxKeep", sch.path("maxKeep").asInt());
        out.put("shared", sch.path("shared").asBoolean());
        out.put("fromEpg", sch.path("fromEpg").asBoolean());
        out.put("processingDelay", 0);
        out.put("ownerProfileGuid", sch.path("ownerProfileGuid").asLong());
        return out;
    }

    ObjectNode albumJson(ObjectNode album, Prof prof) {
        ObjectNode out = obj();
        out.put("albumId", album.path("albumId").asText());
        out.put("name", album.path("name").asText());
        out.put("type", album.path("type").asText("ALBUM"));
        out.put("ownerProfileGuid", album.path("ownerProfileGuid").asText());
        int total = 0;
        for (JsonNode r : album.path("recordingIds")) {
            ObjectNode rec = recordings.get(r.asInt());
            if (rec != null && (prof == null || visible(rec, prof))) {
                total++;
            }
        }
        out.put("totalRecordings", total);
        return out;
    }

    long quotaUsed() {
        long used = 0;
        for (ObjectNode rec : recordings.values()) {
            used += fileSize(rec);
        }
        return used;
    }
}
