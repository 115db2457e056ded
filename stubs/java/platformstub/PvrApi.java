/*
 * Stand-in for the operator's TV platform server, used by the tests and the start command.
 * Recordings (PVR): quota, recordings, albums, schedules, record now and recording stream URLs.
 */
package platformstub;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import platformstub.PlatformStub.ApiError;
import platformstub.PlatformStub.Handler;
import platformstub.PlatformStub.Req;
import platformstub.StubState.Prof;

import static platformstub.PlatformStub.ERR_ALREADY_RECORDING;
import static platformstub.PlatformStub.ERR_INVALID_ARGUMENT;
import static platformstub.PlatformStub.ERR_NOT_SUBSCRIBED;
import static platformstub.PlatformStub.invalid;
import static platformstub.PlatformStub.obj;
import static platformstub.StubState.HOUR;

final class PvrApi {

    private static final long MAX_RECORD_NOW = 4 * HOUR;

    private PvrApi() {
    }

    static void register(Map<String, Handler> r, StubState s) {
        r.put("pvr/getInformation", q -> {
            q.login();
            long total = s.platform.path("pvrQuotaBytes").asLong(), used = s.quotaUsed();
            ObjectNode out = obj();
            out.put("spaceTotal", total);
            out.put("spaceFree", total - used);
            out.put("overquota", used > total);
            out.put("maxDuration", MAX_RECORD_NOW);
            return out;
        });

        // recordings
        r.put("pvr/recordings/list", q -> {
            Prof prof = q.profile();
            List<ObjectNode> list = new ArrayList<>();
            if (q.has("albumId")) {
                for (JsonNode id : album(q, s, prof, false).path("recordingIds")) {
                    ObjectNode rec = s.recordings.get(id.asInt());
                    if (rec != null && s.visible(rec, prof)) {
                        list.add(rec);
                    }
                }
            } else {
                long owner = q.lng("ownerProfileGuid", 0);
                for (ObjectNode rec : s.recordings.values()) {
                    if (s.visible(rec, prof) && (owner == 0 || rec.path("ownerProfileGuid").asLong() == owner)) {
                        list.add(rec);
                    }
                }
            }
            return recordings(s, prof, list, false);
        });
        r.put("pvr/recordings/listRecent", q -> {
            Prof prof = q.profile();
            return recordings(s, prof, s.recentRecordings(prof, q.lng("maxAge", 7 * StubState.DAY), q.integer("maxRecordings", 10)), false);
        });
        r.put("pvr/recordings/get", q -> {
            Prof prof = q.profile();
            List<ObjectNode> list = new ArrayList<>();
            for (int id : q.ints("recordingIds")) {
                ObjectNode rec = s.recordings.get(id);
                if (rec == null || !s.visible(rec, prof)) {
                    throw invalid("recordingIds");
                }
                list.add(rec);
            }
            return recordings(s, prof, list, true);
        });
        r.put("pvr/recordings/search", q -> {
            Prof prof = q.profile();
            String term = q.str("term").trim().toLowerCase(Locale.ROOT);
            List<ObjectNode> list = new ArrayList<>();
            for (ObjectNode rec : s.recordings.values()) {
                if (s.visible(rec, prof) && rec.path("name").asText().toLowerCase(Locale.ROOT).contains(term)) {
                    list.add(rec);
                }
            }
            return recordings(s, prof, list, false);
        });
        r.put("pvr/recordings/update", q -> {
            Prof prof = q.profile();
            ObjectNode rec = ownRecording(q, s, prof);
            String name = q.str("name", rec.path("name").asText()).trim();
            if (name.isEmpty()) {
                throw invalid("name");
            }
            rec.put("name", name);
            rec.put("shared", q.bool("share", rec.path("shared").asBoolean()));
            rec.put("keep", q.bool("keep", rec.path("keep").asBoolean()));
            s.changed("pvr/recordings", prof.guid());
            return null;
        });
        r.put("pvr/recordings/delete", q -> {
            Prof prof = q.profile();
            s.deleteRecording(ownRecording(q, s, prof).path("recordingId").asInt());
            s.changed("pvr/recordings", prof.guid());
            return null;
        });
        r.put("pvr/recordings/setAudioTrackSettings", q -> {
            Prof prof = q.profile();
            prof.trackSettings.put("PVR:" + visibleRecording(q, s, prof).path("recordingId").asInt() + ":audio", TvApi.audioSetting(q, s));
            return null;
        });
        r.put("pvr/recordings/setSubtitleSettings", q -> {
            Prof prof = q.profile();
            prof.trackSettings.put("PVR:" + visibleRecording(q, s, prof).path("recordingId").asInt() + ":subtitle", TvApi.subtitleSetting(q, s));
            return null;
        });
        r.put("pvr/getUrl", q -> {
            Prof prof = q.profile();
            ObjectNode rec = visibleRecording(q, s, prof);
            if (rec.path("start").asLong() > s.now) {
                throw new ApiError(ERR_INVALID_ARGUMENT, "The recording has not started", "recordingId");
            }
            int id = rec.path("recordingId").asInt();
            ObjectNode out = TvApi.urlAnswer(s);
            out.put("url", s.streamUrl("pvr", id, q.session));
            if (!q.bool("playbackInfoOnly", false)) {
                s.openStreams.add("PVR:" + id);
            }
            out.put("duration", s.recordedMillis(rec));
            ObjectNode pos = prof.positions.get("PVR:" + id);
            out.put("lastPlayedPosition", pos == null ? 0 : pos.path("position").asLong());
            ObjectNode channel = s.channels.get(rec.path("channelId").asInt());
            ArrayNode current = out.putArray("currentEpg");
            long start = rec.path("start").asLong();
            for (long[] prog : s.programmes(channel, start, start + rec.path("duration").asLong())) {
                current.add(s.epgJson(channel, prog, true, prof));
            }
            return out;
        });

        // albums
        r.put("pvr/albums/list", q -> {
            Prof prof = q.profile();
            ObjectNode out = obj();
            ArrayNode list = out.putArray("albums");
            if (q.has("albumId")) {
                list.add(s.albumJson(album(q, s, prof, false), prof));
            } else {
                // the profile's recent recordings come first, as an album of their own
                ObjectNode recent = list.addObject();
                recent.put("albumId", "recent-" + prof.guid());
                recent.put("name", "Recent recordings");
                recent.put("type", "RECENT");
                recent.put("ownerProfileGuid", String.valueOf(prof.guid()));
                recent.put("totalRecordings", s.recentRecordings(prof, 7 * StubState.DAY, 10).size());
                for (ObjectNode album : s.albums.values()) {
                    list.add(s.albumJson(album, prof));
                }
            }
            return out;
        });
        r.put("pvr/albums/add", q -> {
            Prof prof = q.profile();
            String name = albumName(q, s, prof, null);
            ObjectNode album = obj();
            String id = "al-" + s.newId();
            album.put("albumId", id);
            album.put("name", name);
            album.put("ownerProfileGuid", prof.guid());
            album.putArray("recordingIds");
            s.albums.put(id, album);
            s.changed("pvr/albums", prof.guid());
            ObjectNode out = obj();
            out.put("albumId", id);
            return out;
        });
        r.put("pvr/albums/update", q -> {
            Prof prof = q.profile();
            ObjectNode album = album(q, s, prof, true);
            album.put("name", albumName(q, s, prof, album));
            s.changed("pvr/albums", prof.guid());
            return null;
        });
        r.put("pvr/albums/delete", q -> {
            Prof prof = q.profile();
            s.albums.remove(album(q, s, prof, true).path("albumId").asText());
            s.changed("pvr/albums", prof.guid());
            return null;
        });
        r.put("pvr/albums/addRecording", q -> {
            Prof prof = q.profile();
            ObjectNode album = album(q, s, prof, true);
            int id = visibleRecording(q, s, prof).path("recordingId").asInt();
            ArrayNode ids = album.withArray("recordingIds");
            for (JsonNode r2 : ids) {
                if (r2.asInt() == id) {
                    throw new ApiError(ERR_INVALID_ARGUMENT, "The recording is already in the album", "recordingId");
                }
            }
            ids.add(id);
            s.changed("pvr/albums", prof.guid());
            return null;
        });
        r.put("pvr/albums/removeRecording", q -> {
            Prof prof = q.profile();
            ObjectNode album = album(q, s, prof, true);
            int id = q.integer("recordingId");
            ArrayNode ids = album.withArray("recordingIds");
            for (int i = 0; i < ids.size(); i++) {
                if (ids.get(i).asInt() == id) {
                    ids.remove(i);
                    s.changed("pvr/albums", prof.guid());
                    return null;
                }
            }
            throw invalid("recordingId");
        });
        r.put("pvr/albums/shareAllRecordings", q -> {
            Prof prof = q.profile();
            boolean share = q.bool("share");
            for (JsonNode id : album(q, s, prof, true).path("recordingIds")) {
                ObjectNode rec = s.recordings.get(id.asInt());
                if (rec != null && rec.path("ownerProfileGuid").asLong() == prof.guid()) {
                    rec.put("shared", share);
                }
            }
            s.changed("pvr/recordings", prof.guid());
            return null;
        });

        // schedules
        r.put("pvr/schedules/list", q -> {
            Prof prof = q.profile();
            ObjectNode out = obj();
            ArrayNode list = out.putArray("schedules");
            for (ObjectNode sch : s.schedules.values()) {
                if (sch.path("ownerProfileGuid").asLong() == prof.guid() || sch.path("shared").asBoolean()) {
                    list.add(s.scheduleJson(sch));
                }
            }
            return out;
        });
        r.put("pvr/schedules/add", q -> {
            Prof prof = q.profile();
            ObjectNode channel = recordableChannel(q, s);
            ObjectNode sch = obj();
            int id = s.newId();
            sch.put("scheduleId", id);
            sch.put("channelId", channel.path("id").asInt());
            sch.put("ownerProfileGuid", prof.guid());
            long[] prog = s.programmeAt(channel, q.lng("startTime"));
            sch.put("fromEpg", prog[2] >= 0 && prog[0] == q.lng("startTime"));
            fillSchedule(q, s, sch);
            s.schedules.put(id, sch);
            s.changed("pvr/schedules", prof.guid());
            ObjectNode out = obj();
            out.put("scheduleId", id);
            return out;
        });
        r.put("pvr/schedules/update", q -> {
            Prof prof = q.profile();
            fillSchedule(q, s, ownSchedule(q, s, prof));
            s.changed("pvr/schedules", prof.guid());
            return null;
        });
        r.put("pvr/schedules/delete", q -> {
            Prof prof = q.profile();
            s.schedules.remove(ownSchedule(q, s, prof).path("scheduleId").asInt());
            s.changed("pvr/schedules", prof.guid());
            return null;
        });

        // record now
        r.put("pvr/recordnow/start", q -> {
            Prof prof = q.profile();
            ObjectNode channel = recordableChannel(q, s);
            int channelId = channel.path("id").asInt();
            ObjectNode running = s.runningRecordNow(channelId);
            if (running != null) {
                ObjectNode extra = obj();
                extra.set("recording", s.currentRecordingJson(running));
                throw new ApiError(ERR_ALREADY_RECORDING, "This channel is already being recorded", "channelId", extra);
            }
            long duration = duration(q);
            ObjectNode rec = obj();
            int id = s.newId();
            rec.put("recordingId", id);
            rec.put("channelId", channelId);
            long[] prog = s.programmeAt(channel, s.now);
            String programme = prog[2] < 0 ? channel.path("name").asText()
                    : channel.path("programmes").get((int) prog[2]).path("name").asText();
            rec.put("name", q.str("name", programme));
            rec.put("start", s.now);
            rec.put("duration", duration);
            rec.put("ownerProfileGuid", prof.guid());
            rec.put("shared", false);
            rec.put("recordNow", true);
            s.recordings.put(id, rec);
            s.changed("pvr/recordings", prof.guid());
            ObjectNode out = obj();
            out.set("recording", s.currentRecordingJson(rec));
            return out;
        });
        r.put("pvr/recordnow/update", q -> {
            Prof prof = q.profile();
            ObjectNode rec = running(q, s, prof);
            long duration = duration(q);
            if (rec.path("start").asLong() + duration < s.now) {
                throw invalid("duration");
            }
            rec.put("duration", duration);
            s.changed("pvr/recordings", prof.guid());
            return null;
        });
        r.put("pvr/recordnow/stop", q -> {
            Prof prof = q.profile();
            ObjectNode rec = running(q, s, prof);
            rec.put("duration", s.now - rec.path("start").asLong());
            s.changed("pvr/recordings", prof.guid());
            return null;
        });
        r.put("pvr/recordnow/cancel", q -> {
            Prof prof = q.profile();
            s.deleteRecording(running(q, s, prof).path("recordingId").asInt());
            s.changed("pvr/recordings", prof.guid());
            return null;
        });
    }

    private static ObjectNode recordings(StubState s, Prof prof, List<ObjectNode> list, boolean withEntries) {
        ObjectNode out = obj();
        ArrayNode recs = out.putArray("recordings");
        for (ObjectNode rec : list) {
            recs.add(s.recordingJson(rec, prof, withEntries));
        }
        return out;
    }

    private static ObjectNode visibleRecording(Req q, StubState s, Prof prof) throws ApiError {
        ObjectNode rec = s.recordings.get(q.integer("recordingId"));
        if (rec == null || !s.visible(rec, prof)) {
            throw invalid("recordingId");
        }
        return rec;
    }

    private static ObjectNode ownRecording(Req q, StubState s, Prof prof) throws ApiError {
        ObjectNode rec = visibleRecording(q, s, prof);
        if (rec.path("ownerProfileGuid").asLong() != prof.guid()) {
            throw new ApiError(ERR_INVALID_ARGUMENT, "The recording belongs to another profile", "recordingId");
        }
        return rec;
    }

    private static ObjectNode album(Req q, StubState s, Prof prof, boolean own) throws ApiError {
        ObjectNode album = s.albums.get(q.str("albumId"));
        if (album == null || (own && album.path("ownerProfileGuid").asLong() != prof.guid())) {
            throw invalid("albumId");
        }
        return album;
    }

    private static String albumName(Req q, StubState s, Prof prof, ObjectNode self) throws ApiError {
        String name = q.str("name").trim();
        if (name.isEmpty()) {
            throw invalid("name");
        }
        for (ObjectNode other : s.albums.values()) {
            if (other != self && other.path("ownerProfileGuid").asLong() == prof.guid() && other.path("name").asText().equalsIgnoreCase(name)) {
                throw new ApiError(ERR_INVALID_ARGUMENT, "An album with this name exists", "name");
            }
        }
        return name;
    }

    private static ObjectNode recordableChannel(Req q, StubState s) throws ApiError {
        ObjectNode channel = TvApi.channel(q, s, "channelId");
        if (!channel.path("pvrEnabled").asBoolean()) {
            throw new ApiError(ERR_INVALID_ARGUMENT, "This channel cannot be recorded", "channelId");
        }
        if (!s.inActivePackage(channel, q.session)) {
            throw new ApiError(ERR_NOT_SUBSCRIBED, "This channel is not included in your packages", "channelId");
        }
        return channel;
    }

    private static ObjectNode ownSchedule(Req q, StubState s, Prof prof) throws ApiError {
        ObjectNode sch = s.schedules.get(q.integer("scheduleId"));
        if (sch == null || sch.path("ownerProfileGuid").asLong() != prof.guid()) {
            throw invalid("scheduleId");
        }
        return sch;
    }

    private static void fillSchedule(Req q, StubState s, ObjectNode sch) throws ApiError {
        long start = q.lng("startTime"), end = q.lng("endTime");
        if (start < s.now - StubState.MIN) {
            throw new ApiError(ERR_INVALID_ARGUMENT, "The start time has passed", "startTime");
        }
        if (end <= start || end - start > 24 * HOUR) {
            throw invalid("endTime");
        }
        String name = q.str("name").trim();
        if (name.isEmpty()) {
            throw invalid("name");
        }
        ArrayNode days = PlatformStub.arr();
        for (JsonNode d : q.p.path("repeatDays")) {
            if (!List.of("MON", "TUE", "WED", "THU", "FRI", "SAT", "SUN").contains(d.asText())) {
                throw invalid("repeatDays");
            }
            days.add(d.asText());
        }
        sch.put("start", start);
        sch.put("end", end);
        sch.put("name", name);
        sch.set("repeatDays", days);
        sch.put("maxKeep", Math.max(0, q.integer("maxKeep", 0)));
        sch.put("shared", q.bool("shared", false));
        sch.remove("lastRecorded");
    }

    private static long duration(Req q) throws ApiError {
        long duration = q.lng("duration");
        if (duration <= 0 || duration > MAX_RECORD_NOW) {
            throw invalid("duration");
        }
        return duration;
    }

    private static ObjectNode running(Req q, StubState s, Prof prof) throws ApiError {
        ObjectNode rec = s.runningRecordNow(TvApi.channel(q, s, "channelId").path("id").asInt());
        if (rec == null || rec.path("ownerProfileGuid").asLong() != prof.guid()) {
            throw new ApiError(ERR_INVALID_ARGUMENT, "No recording is running on this channel", "channelId");
        }
        return rec;
    }
}
