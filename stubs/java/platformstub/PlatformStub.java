/*
 * Stand-in for the operator's TV platform server, used by the tests and the start command.
 * An HTTP server on 127.0.0.1 that answers the app's ApiClient requests
 * (<base>/Gateway/api/<version>/json/<client id>/<md5>/client/<endpoint>) from in-memory state
 * seeded from platform-data.json, serves placeholder streams and images, and runs the push
 * websocket (PushSocket).
 */
package platformstub;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class PlatformStub {

    static final ObjectMapper JSON = new ObjectMapper();

    /** The secret the app signs its requests with (see ApiClient.getForUrl). */
    private static final String SECRET = System.getProperty("platform.secret", "YOUR_API_SECRET");

    /** A 1x1 grey PNG served for every image URL the stub hands out. */
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAQAAAC1HAwCAAAAC0lEQVR42mNk+A8AAQUBAScY42YAAAAASUVORK5CYII=");

    /** One endpoint: reads the request parameters and returns the answer's fields. */
    interface Handler {
        ObjectNode handle(Req q) throws ApiError;
    }

    /** A platform error: answered with HTTP 200 and errorType/errorMessage/argumentReference. */
    static final class ApiError extends Exception {
        private static final long serialVersionUID = 1L;
        final int type;
        final String argument;
        final ObjectNode extra;

        ApiError(int type, String message, String argument) {
            this(type, message, argument, null);
        }

        ApiError(int type, String message, String argument, ObjectNode extra) {
            super(message);
            this.type = type;
            this.argument = argument;
            this.extra = extra;
        }
    }

    static final int ERR_NOT_SUBSCRIBED = 11;
    static final int ERR_PREVIEW_CONFIRMATION = 71;
    static final int ERR_WRONG_CREDENTIALS = 15;
    static final int ERR_SESSION_INVALID = 26;
    static final int ERR_INVALID_ARGUMENT = 29;
    static final int ERR_ALREADY_RECORDING = 32;
    static final int ERR_MISSING_ARGUMENT = 37;
    static final int ERR_UNSUPPORTED_LOCALE = 47;
    static final int ERR_PAYMENT_REQUIRED = 57;
    static final int ERR_WRONG_CODE = 64;
    static final int ERR_INVALID_PHONE = 75;

    static ApiError invalid(String argument) {
        return new ApiError(ERR_INVALID_ARGUMENT, "Invalid value of " + argument, argument);
    }

    static ApiError missing(String argument) {
        return new ApiError(ERR_MISSING_ARGUMENT, "Missing argument " + argument, argument);
    }

    private final HttpServer server;
    private final PushSocket push;
    final StubState state;
    private final Map<String, Handler> handlers = new HashMap<>();
    private final ExecutorService executor = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "platform-stub");
        t.setDaemon(true);
        return t;
    });

    private PlatformStub() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        push = new PushSocket();
        state = new StubState(baseUrlOf(server), push);
        push.state = state;
        AccountApi.register(handlers, state);
        TvApi.register(handlers, state);
        PvrApi.register(handlers, state);
        ContentApi.register(handlers, state);
        server.createContext("/Gateway/api/", this::api);
        server.createContext("/stream/", this::stream);
        server.createContext("/img/", ex -> send(ex, 200, "image/png", PNG));
        server.createContext("/sso/authorise", this::ssoAuthorise);
        server.setExecutor(executor);
    }

    /** Starts a stub on 127.0.0.1 on a free port, with fresh state from platform-data.json. */
    public static PlatformStub start() {
        try {
            PlatformStub stub = new PlatformStub();
            stub.server.start();
            stub.push.start();
            return stub;
        } catch (IOException e) {
            throw new IllegalStateException("platform stub did not start", e);
        }
    }

    /** "http://127.0.0.1:<port>", the value for the system property "platform.url". */
    public String baseUrl() {
        return state.baseUrl;
    }

    /** The sign-in methods getPlatformInformation offers from now on (LOGIN, OTP, SSO). */
    public void setAuthenticationTypes(String... types) {
        ArrayNode offered = state.platform.putArray("authenticationTypes");
        for (String type : types) {
            offered.add(type);
        }
    }

    /** Offers a feature (a Feature name) in getPlatformInformation from now on, or no longer. */
    public void offerFeature(String feature, boolean offered) {
        ArrayNode features = (ArrayNode) state.platform.path("features");
        for (int i = features.size() - 1; i >= 0; i--) {
            if (features.get(i).asText().equals(feature)) {
                features.remove(i);
            }
        }
        if (offered) {
            features.add(feature);
        }
    }

    /** The streams the app is playing as the platform knows them ("TV:1", "VOD:501"): handed out by getUrl, not yet stopped. */
    public Set<String> openStreams() {
        synchronized (state) {
            return new LinkedHashSet<>(state.openStreams);
        }
    }

    /** What the app logged through log/logClient and log/event/add, oldest first. */
    public List<JsonNode> clientLog() {
        synchronized (state) {
            return new ArrayList<>(state.clientLog);
        }
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
        push.stop();
    }

    /** Runs the stub until the process ends; prints its base URL. */
    public static void main(String[] args) throws InterruptedException {
        PlatformStub stub = start();
        System.out.println(stub.baseUrl());
        Thread.currentThread().join();
    }

    private static String baseUrlOf(HttpServer s) {
        return "http://127.0.0.1:" + s.getAddress().getPort();
    }

    // ---------------------------------------------------------------- API requests

    private void api(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getRawPath();
        // /Gateway/api/<version>/json/<client id>/<md5>/client/<endpoint>
        String[] parts = path.split("/", 9);
        if (parts.length < 9 || !"json".equals(parts[4]) || !"client".equals(parts[7])) {
            send(ex, 404, "text/plain", "unknown path".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String version = parts[3], clientId = parts[5], signature = parts[6], endpoint = parts[8];
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        ObjectNode params;
        String signed;
        if ("POST".equals(ex.getRequestMethod())) {
            JsonNode n = body.isEmpty() ? null : JSON.readTree(body);
            params = n instanceof ObjectNode ? (ObjectNode) n : JSON.createObjectNode();
            signed = endpoint + body;
        } else {
            // GET: parameters in the query; the signature covers the values in key order
            TreeMap<String, String> query = new TreeMap<>();
            String raw = ex.getRequestURI().getRawQuery();
            if (raw != null) {
                for (String pair : raw.split("&")) {
                    int eq = pair.indexOf('=');
                    if (eq > 0) {
                        query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                    }
                }
            }
            params = JSON.createObjectNode();
            StringBuilder values = new StringBuilder(endpoint);
            for (Map.Entry<String, String> e : query.entrySet()) {
                params.put(e.getKey(), e.getValue());
                values.append(e.getValue());
            }
            signed = values.toString();
        }
        if (!md5(SECRET + version + "json" + clientId + "client/" + signed).equals(signature)) {
            send(ex, 403, "text/plain", "bad signature".getBytes(StandardCharsets.UTF_8));
            return;
        }
        ObjectNode answer;
        Handler h = handlers.get(endpoint);
        if (h == null) {
            send(ex, 404, "text/plain", ("unknown endpoint " + endpoint).getBytes(StandardCharsets.UTF_8));
            return;
        }
        synchronized (state) {
            try {
                state.clock();
                Req q = new Req(state, endpoint, params, ex.getRequestHeaders().getFirst("User-Agent"));
                answer = h.handle(q);
                if (answer == null) {
                    answer = JSON.createObjectNode();
                }
                answer.put("errorType", 0);
            } catch (ApiError e) {
                answer = e.extra != null ? e.extra : JSON.createObjectNode();
                answer.put("errorType", e.type);
                answer.put("errorMessage", e.getMessage());
                answer.put("errorDescription", e.getMessage());
                if (e.argument != null) {
                    answer.put("argumentReference", e.argument);
                }
            }
        }
        send(ex, 200, "application/json; charset=utf-8", JSON.writeValueAsBytes(answer));
    }

    /** Seconds of one stream segment. */
    private static final int SEGMENT_SECONDS = 6;

    /**
     * One segment of every stream: silent MPEG-1 Layer III audio, mono, 32 kbit/s, 44.1 kHz; each
     * frame a 4-byte header and zeroed side information and data (1152 samples, 104 bytes), 230
     * frames make 6.008 s.
     */
    private static final byte[] SEGMENT = new byte[230 * 104];

    static {
        for (int frame = 0; frame < 230; frame++) {
            SEGMENT[frame * 104] = (byte) 0xFF;
            SEGMENT[frame * 104 + 1] = (byte) 0xFB;
            SEGMENT[frame * 104 + 2] = (byte) 0x10;
            SEGMENT[frame * 104 + 3] = (byte) 0xC0;
        }
    }

    /**
     * The HLS streams behind the stream URLs that getUrl hands out (/stream/{tv|vod|pvr}/{id}/):
     * channels are live (a window of the last segments by the clock), titles and recordings end
     * after their duration; every segment is {@link #SEGMENT}. A channel listed with subtitles is a
     * master playlist with a WebVTT rendition per listed language (subs.m3u8, a cue a segment).
     */
    private void stream(HttpExchange ex) throws IOException {
        String query = ex.getRequestURI().getQuery();
        String token = null;
        if (query != null) {
            for (String pair : query.split("&")) {
                if (pair.startsWith("token=")) {
                    token = pair.substring(6);
                }
            }
        }
        boolean allowed;
        synchronized (state) {
            allowed = token != null && (token.equals("guest") || state.sessions.containsKey(token));
        }
        if (!allowed) {
            send(ex, 403, "text/plain", "invalid token".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String[] path = ex.getRequestURI().getPath().split("/");
        if (path.length != 5) {
            send(ex, 404, "text/plain", "unknown stream".getBytes(StandardCharsets.UTF_8));
            return;
        }
        if (path[4].endsWith(".mp3")) {
            send(ex, 200, "audio/mpeg", SEGMENT);
            return;
        }
        if (path[4].endsWith(".vtt")) {
            // One cue per segment, timed on the stream's clock (segment n starts at n x 6 s).
            long n = Long.parseLong(path[4].substring(4, path[4].length() - 4));
            String cue = "WEBVTT\n\n" + vttTime(n * SEGMENT_SECONDS) + " --> " + vttTime((n + 1) * SEGMENT_SECONDS) + "\n"
                    + CUES[(int) (n % CUES.length)] + "\n";
            send(ex, 200, "text/vtt", cue.getBytes(StandardCharsets.UTF_8));
            return;
        }
        long durationMs;
        JsonNode subtitles;
        synchronized (state) {
            state.clock();
            ObjectNode vod = "vod".equals(path[2]) ? state.vodContents.get(Integer.parseInt(path[3])) : null;
            ObjectNode rec = "pvr".equals(path[2]) ? state.recordings.get(Integer.parseInt(path[3])) : null;
            durationMs = vod != null ? vod.path("durationMin").asLong() * StubState.MIN : rec != null ? state.recordedMillis(rec) : -1;
            ObjectNode channel = "tv".equals(path[2]) ? state.channels.get(Integer.parseInt(path[3])) : null;
            subtitles = channel != null ? channel.path("subtitles") : null;
        }
        if (path[4].equals("index.m3u8") && subtitles != null && subtitles.size() > 0) {
            // A channel listed with subtitles: a master playlist with its WebVTT renditions beside the audio.
            StringBuilder master = new StringBuilder("#EXTM3U\n");
            for (JsonNode sub : subtitles) {
                master.append("#EXT-X-MEDIA:TYPE=SUBTITLES,GROUP-ID=\"subs\",NAME=\"").append(sub.path("name").asText())
                        .append("\",LANGUAGE=\"").append(sub.path("languageISOCode").asText())
                        .append(sub.path("hearingImpaired").asBoolean() ? "\",CHARACTERISTICS=\"public.accessibility.transcribes-spoken-dialog" : "")
                        .append("\",URI=\"subs.m3u8?token=").append(token).append("\"\n");
            }
            master.append("#EXT-X-STREAM-INF:BANDWIDTH=32000,SUBTITLES=\"subs\"\naudio.m3u8?token=").append(token).append('\n');
            send(ex, 200, "application/vnd.apple.mpegurl", master.toString().getBytes(StandardCharsets.UTF_8));
            return;
        }
        String segment = path[4].equals("subs.m3u8") ? ".vtt" : ".mp3";
        StringBuilder playlist = new StringBuilder("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:" + SEGMENT_SECONDS + "\n");
        long first = durationMs < 0 ? System.currentTimeMillis() / 1000 / SEGMENT_SECONDS - 3 : 0;
        long count = durationMs < 0 ? 3 : Math.max(1, (durationMs / 1000 + SEGMENT_SECONDS - 1) / SEGMENT_SECONDS);
        playlist.append("#EXT-X-MEDIA-SEQUENCE:").append(first).append('\n');
        for (long i = first; i < first + count; i++) {
            playlist.append("#EXTINF:6.008,\nseg-").append(i).append(segment).append("?token=").append(token).append('\n');
        }
        if (durationMs >= 0) {
            playlist.append("#EXT-X-ENDLIST\n");
        }
        send(ex, 200, "application/vnd.apple.mpegurl", playlist.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** The lines of the subtitle cues, in English as the listed subtitles. */
    private static final String[] CUES = {"[Waves against the hull]", "Is this the last ferry tonight?", "It leaves at midnight.", "[Foghorn sounds]"};

    private static String vttTime(long seconds) {
        return String.format("%02d:%02d:%02d.000", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }

    /**
     * The OAuth page of the SSO login (ssoParameters.authorisationUrl): it signs the account in at
     * once and redirects to redirect_uri with the account's code (or error=invalid_client).
     */
    private void ssoAuthorise(HttpExchange ex) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        String redirect = query.get("redirect_uri");
        if (redirect == null) {
            send(ex, 400, "text/plain", "redirect_uri missing".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String answer;
        synchronized (state) {
            answer = state.platform.path("sso").path("clientId").asText().equals(query.get("client_id"))
                    ? "code=" + URLEncoder.encode(state.account.path("ssoCode").asText(), StandardCharsets.UTF_8)
                    : "error=invalid_client";
        }
        String oauthState = query.get("state");
        String location = redirect + (redirect.contains("?") ? "&" : "?") + answer
                + (oauthState == null ? "" : "&state=" + URLEncoder.encode(oauthState, StandardCharsets.UTF_8));
        ex.getResponseHeaders().set("Location", location);
        send(ex, 302, "text/plain", new byte[0]);
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        try (InputStream in = ex.getRequestBody(); OutputStream out = ex.getResponseBody()) {
            in.readAllBytes();
            ex.getResponseHeaders().set("Content-Type", type);
            ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
            out.write(body);
        }
    }

    static String md5(String s) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---------------------------------------------------------------- request parameters

    /** One API request: its parameters, its session (null for a guest) and the state. */
    static final class Req {
        final StubState s;
        final String endpoint;
        final ObjectNode p;
        final String userAgent;
        final StubState.Session session;

        Req(StubState s, String endpoint, ObjectNode p, String userAgent) throws ApiError {
            this.s = s;
            this.endpoint = endpoint;
            this.p = p;
            this.userAgent = userAgent;
            String id = p.path("sessionId").asText("");
            if (id.isEmpty()) {
                session = null;
            } else {
                session = s.sessions.get(id);
                if (session == null && !endpoint.equals("getPlatformInformation")) {
                    throw new ApiError(ERR_SESSION_INVALID, "User session expired", "sessionId");
                }
            }
        }

        boolean has(String k) {
            return p.hasNonNull(k);
        }

        String str(String k) throws ApiError {
            if (!has(k)) {
                throw missing(k);
            }
            return p.get(k).asText();
        }

        String str(String k, String def) {
            return has(k) ? p.get(k).asText() : def;
        }

        long lng(String k) throws ApiError {
            if (!has(k)) {
                throw missing(k);
            }
            JsonNode n = p.get(k);
            if (n.isTextual()) {
                try {
                    return Long.parseLong(n.asText().trim());
                } catch (NumberFormatException e) {
                    throw invalid(k);
                }
            }
            if (!n.isNumber()) {
                throw invalid(k);
            }
            return n.asLong();
        }

        long lng(String k, long def) throws ApiError {
            return has(k) ? lng(k) : def;
        }

        int integer(String k) throws ApiError {
            return (int) lng(k);
        }

        int integer(String k, int def) throws ApiError {
            return has(k) ? integer(k) : def;
        }

        double dbl(String k, double def) {
            return has(k) ? p.get(k).asDouble(def) : def;
        }

        boolean bool(String k) throws ApiError {
            if (!has(k)) {
                throw missing(k);
            }
            return p.get(k).asBoolean();
        }

        boolean bool(String k, boolean def) {
            return has(k) ? p.get(k).asBoolean() : def;
        }

        /** A list of ints sent as a JSON array, a single number or a comma list; absent gives an empty list. */
        List<Integer> ints(String k) throws ApiError {
            List<Integer> out = new ArrayList<>();
            JsonNode n = p.get(k);
            if (n == null || n.isNull()) {
                return out;
            }
            if (n.isArray()) {
                for (JsonNode e : n) {
                    if (!e.canConvertToInt() && !e.isTextual()) {
                        throw invalid(k);
                    }
                    out.add(e.isTextual() ? Integer.parseInt(e.asText()) : e.asInt());
                }
            } else if (n.isNumber()) {
                out.add(n.asInt());
            } else {
                for (String t : n.asText().split(",")) {
                    if (!t.isBlank()) {
                        try {
                            out.add(Integer.parseInt(t.trim()));
                        } catch (NumberFormatException e) {
                            throw invalid(k);
                        }
                    }
                }
            }
            return out;
        }

        /** The session of a logged-in caller; a guest gets error 15. */
        StubState.Session login() throws ApiError {
            if (session == null) {
                throw new ApiError(ERR_WRONG_CREDENTIALS, "Not logged in", "sessionId");
            }
            return session;
        }

        /** The profile named by profileGuid; needs a login. */
        StubState.Prof profile() throws ApiError {
            login();
            if (!has("profileGuid")) {
                throw missing("profileGuid");
            }
            return profile("profileGuid");
        }

        StubState.Prof profile(String k) throws ApiError {
            StubState.Prof prof = s.profiles.get(lng(k));
            if (prof == null) {
                throw invalid(k);
            }
            return prof;
        }

        /** The profile when logged in and profileGuid is sent, otherwise null (guest or no profile chosen). */
        StubState.Prof optProfile() throws ApiError {
            return session != null && has("profileGuid") ? profile("profileGuid") : null;
        }

        /** Checks the account password (or PIN); a wrong one is error 15. */
        void checkSecret(String k, String expected) throws ApiError {
            if (!expected.equals(str(k))) {
                throw new ApiError(ERR_WRONG_CREDENTIALS, "Wrong password", k);
            }
        }
    }

    static ObjectNode obj() {
        return JSON.createObjectNode();
    }

    static ArrayNode arr() {
        return JSON.createArrayNode();
    }
}
