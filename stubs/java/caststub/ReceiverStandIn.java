package caststub;

/*
 * Stand-in for the app's receiver app on the Cast device, which can't be had here. It runs on a
 * thread of its own (the device) and speaks the app's JSON protocol on the app's namespace: a
 * "play" makes it fetch the stream with the user's session and profile from the platform (the platform
 * stand-in, over HTTP, as another client), check that the stream plays and load it with its title
 * and audio and subtitle tracks; "stop", "release", "seek", "audio", "subtitles" and "status" act
 * on that state. It answers with "status" and "streams" messages; positions follow the clock
 * while it plays.
 */

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ReceiverStandIn {

    /** The namespace the receiver app listens on. */
    static final String NAMESPACE = "urn:x-cast:com.example.cast.channel";
    private static final String API_VERSION = "10.1";
    private static final String CLIENT_ID = "cast-receiver";
    private static final String SECRET = System.getProperty("platform.secret", "YOUR_API_SECRET");
    private static final ObjectMapper JSON = new ObjectMapper();

    /** How the receiver's messages reach the sender that is connected. */
    interface Sender {
        void send(String namespace, String message);
    }

    /** An audio or subtitle track of the loaded stream. */
    public static final class Track {
        public final int id;
        public final String languageIso;
        public final boolean impaired;
        public boolean selected;

        Track(int id, String languageIso, boolean impaired, boolean selected) {
            this.id = id;
            this.languageIso = languageIso;
            this.impaired = impaired;
            this.selected = selected;
        }
    }

    /** What the receiver loaded for a play request. */
    public static final class Media {
        public final int contentId;
        public final String contentType;
        public final String channelType;
        public final String streamUrl;
        public final String title;
        public final Long duration;
        public final List<Track> audio;
        public final List<Track> subtitles;

        Media(int contentId, String contentType, String channelType, String streamUrl, String title, Long duration, List<Track> audio, List<Track> subtitles) {
            this.contentId = contentId;
            this.contentType = contentType;
            this.channelType = channelType;
            this.streamUrl = streamUrl;
            this.title = title;
            this.duration = duration;
            this.audio = audio;
            this.subtitles = subtitles;
        }
    }

    private final String platformUrl;
    private final ExecutorService device = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "cast-receiver");
        t.setDaemon(true);
        return t;
    });
    private final HttpClient http = HttpClient.newHttpClient();
    private Sender sender;
    private boolean running = true;

    private int contentId = -1;
    private String contentType;
    private String channelType;
    private Media media;
    private String status = "IDLE";
    private Integer errorCode;
    private String errorMessage;
    private boolean playing;
    /** Where playback stood at {@link #since}: wall-clock time for channels, milliseconds into the content otherwise. */
    private long at;
    private long since;

    ReceiverStandIn(String platformUrl) {
        this.platformUrl = platformUrl;
    }

    synchronized void connect(Sender sender) {
        this.sender = sender;
    }

    synchronized void disconnect() {
        sender = null;
    }

    synchronized boolean isRunning() {
        return running;
    }

    /** The receiver app closes (the session ended with stop casting): playback ends, nothing is loaded. */
    synchronized void stopApp() {
        running = false;
        unload();
        device.shutdown();
    }

    /** A message from the sender; handled in order on the device's thread. */
    void onMessage(String namespace, String message) {
        if (NAMESPACE.equals(namespace)) {
            device.execute(() -> handle(message));
        }
    }

    public synchronized Media media() {
        return media;
    }

    public synchronized String status() {
        return status;
    }

    /** The current position: wall-clock time of the picture for channels, milliseconds into the content otherwise. */
    public synchronized long position() {
        return playing ? at + System.currentTimeMillis() - since : at;
    }

    private synchronized void handle(String message) {
        JsonNode m;
        try {
            m = JSON.readTree(message);
        } catch (Exception e) {
            return;
        }
        switch (m.path("castAction").asText()) {
            case "play":
                load(m);
                break;
            case "stop":
                if (media != null) {
                    at = position();
                    playing = false;
                    status = "PAUSED";
                }
                sendStatus();
                break;
            case "release":
                unload();
                sendStatus();
                break;
            case "seek":
                if (media != null) {
                    moveTo(m.path("position").asLong());
                }
                sendStatus();
                break;
            case "audio":
                if (media != null) {
                    select(media.audio, m.path("id").asInt());
                }
                sendStreams();
                break;
            case "subtitles":
                if (media != null) {
                    select(media.subtitles, m.path("id").asInt());
                }
                sendStreams();
                break;
            case "status":
                sendStatus();
                break;
            default:
        }
    }

    private void unload() {
        media = null;
        contentId = -1;
        contentType = null;
        channelType = null;
        playing = false;
        status = "IDLE";
    }

    /** A play request: the stream is fetched with the user's session and loaded; it starts at once with autoStart. */
    private void load(JsonNode m) {
        unload();
        contentId = m.path("contentId").asInt();
        contentType = m.path("contentType").asText(null);
        channelType = m.hasNonNull("channelType") ? m.path("channelType").asText() : null;
        errorCode = null;
        errorMessage = null;
        moveTo(m.path("position").asLong());
        playing = false;
        status = "BUFFERING";
        sendStatus();

        ObjectNode params = JSON.createObjectNode();
        params.put("sessionId", m.path("userToken").asText(""));
        params.put("profileGuid", m.path("profileGuid").asLong());
        String endpoint;
        if ("CHANNEL".equals(contentType)) {
            long delay = Math.max(0, m.path("position").asLong());
            endpoint = "channels/linear/getUrl";
            params.put("channelId", contentId);
            params.put("playbackType", delay > 0 ? "PLTV" : "LIVE");
            params.put("delay", delay);
        } else if ("PVR".equals(contentType)) {
            endpoint = "pvr/getUrl";
            params.put("recordingId", contentId);
        } else {
            endpoint = "vod/getUrl";
            params.put("contentId", contentId);
        }
        try {
            JsonNode answer = api(endpoint, params);
            if (answer.path("errorType").asInt() != 0) {
                fail(answer.path("errorType").asInt(), answer.path("errorMessage").asText(null));
                return;
            }
            String url = answer.path("url").asText();
            HttpResponse<String> playlist = http.send(HttpRequest.newBuilder(URI.create(url)).build(), HttpResponse.BodyHandlers.ofString());
            if (playlist.statusCode() != 200 || !playlist.body().startsWith("#EXTM3U")) {
                fail(-404, "The stream does not play: " + playlist.statusCode());
                return;
            }
            List<Track> audio = new ArrayList<>();
            for (JsonNode a : answer.path("audioStreams")) {
                audio.add(new Track(a.path("pid").asInt(), a.path("languageISOCode").asText(), false, a.path("selected").asBoolean()));
            }
            List<Track> subtitles = new ArrayList<>();
            for (JsonNode s : answer.path("subtitles")) {
                subtitles.add(new Track(s.path("subtitleId").asInt(s.path("pid").asInt()), s.path("languageISOCode").asText(),
                        s.path("hearingImpaired").asBoolean(), s.path("selected").asBoolean()));
            }
            JsonNode current = answer.path("currentEpg").path(0);
            media = new Media(contentId, contentType, channelType, url, current.hasNonNull("name") ? current.path("name").asText() : null,
                    answer.hasNonNull("duration") ? answer.path("duration").asLong() : null,
                    Collections.unmodifiableList(audio), Collections.unmodifiableList(subtitles));
        } catch (Exception e) {
            fail(-100, String.valueOf(e));
            return;
        }
        sendStreams();
        playing = m.path("autoStart").asBoolean(true);
        since = System.currentTimeMillis();
        status = playing ? "PLAYING" : "PAUSED";
        sendStatus();
    }

    /** Moves playback; a position is given as in a play request: the delay behind live for channels. */
    private void moveTo(long position) {
        long now = System.currentTimeMillis();
        at = "CHANNEL".equals(contentType) ? now - Math.max(0, position) : Math.max(0, position);
        since = now;
    }

    private void fail(int code, String message) {
        media = null;
        playing = false;
        status = "ERROR";
        errorCode = code;
        errorMessage = message;
        sendStatus();
    }

    private static void select(List<Track> tracks, int id) {
        for (Track track : tracks) {
            track.selected = track.id == id;
        }
    }

    private void sendStatus() {
        ObjectNode out = JSON.createObjectNode();
        out.put("castMessage", "status");
        out.put("status", status);
        out.put("contentId", contentId);
        if (contentType != null) {
            out.put("contentType", contentType);
        }
        if (channelType != null) {
            out.put("channelType", channelType);
        }
        if (contentId != -1 && !"ERROR".equals(status)) {
            out.put("position", position());
        }
        if (media != null && media.duration != null) {
            out.put("duration", media.duration);
        }
        if (media != null) {
            // This receiver seeks in whatever it plays.
            out.put("seekable", true);
        }
        if (errorCode != null && "ERROR".equals(status)) {
            out.put("errorCode", errorCode);
            out.put("errorMessage", errorMessage);
        }
        out.put("volume", 100);
        send(out);
    }

    private void sendStreams() {
        ObjectNode out = JSON.createObjectNode();
        out.put("castMessage", "streams");
        ArrayNode audio = out.putArray("audio");
        ArrayNode subtitles = out.putArray("subtitles");
        if (media != null) {
            for (Track t : media.audio) {
                audio.addObject().put("id", t.id).put("languageIso", t.languageIso).put("visuallyImpaired", t.impaired)
                        .put("surround", false).put("selected", t.selected);
            }
            for (Track t : media.subtitles) {
                subtitles.addObject().put("id", t.id).put("languageIso", t.languageIso).put("hearingImpaired", t.impaired)
                        .put("selected", t.selected);
            }
        }
        send(out);
    }

    private void send(ObjectNode message) {
        if (sender != null) {
            sender.send(NAMESPACE, message.toString());
        }
    }

    /** A call to the platform's client API, signed as every client signs it. */
    private JsonNode api(String endpoint, ObjectNode params) throws Exception {
        String body = params.toString();
        String signature = md5(SECRET + API_VERSION + "json" + CLIENT_ID + "client/" + endpoint + body);
        HttpRequest request = HttpRequest.newBuilder(URI.create(platformUrl + "/Gateway/api/" + API_VERSION + "/json/" + CLIENT_ID + "/" + signature + "/client/" + endpoint))
                .header("Content-Type", "application/json")
                .POST(HttpRequest.BodyPublishers.ofString(body, StandardCharsets.UTF_8))
                .build();
        return JSON.readTree(http.send(request, HttpResponse.BodyHandlers.ofString()).body());
    }

    private static String md5(String s) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }
}
