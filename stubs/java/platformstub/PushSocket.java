/*
 * Stand-in for the operator's TV platform server, used by the tests and the start command.
 * The push websocket of the stub platform. The JDK HttpServer cannot switch a connection to the
 * websocket protocol, so this is a minimal RFC 6455 server on its own loopback port: the app
 * connects to "<websocketUrl>/<session id>" (ApiClient.createWebSocket), gets a
 * {"result": {"event": "connected", ...}} message and afterwards one {"result": {"event": ...}}
 * message for every change of the account's state (StubState.changed). Sockets of sessions that
 * ended are closed with code 1008.
 */
package platformstub;

import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

final class PushSocket {

    private static final String ACCEPT_GUID = "258EAFA5-E914-47DA-95CA-C5AB0DC85B11";

    StubState state;
    private final ServerSocket server;
    private final List<Connection> connections = new CopyOnWriteArrayList<>();

    PushSocket() throws IOException {
        server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
    }

    String url() {
        return "ws://127.0.0.1:" + server.getLocalPort() + "/push";
    }

    void start() {
        Thread accept = new Thread(() -> {
            while (!server.isClosed()) {
                try {
                    Socket socket = server.accept();
                    Thread t = new Thread(() -> serve(socket), "platform-stub-push");
                    t.setDaemon(true);
                    t.start();
                } catch (IOException e) {
                    return;
                }
            }
        }, "platform-stub-push-accept");
        accept.setDaemon(true);
        accept.start();
    }

    void stop() {
        try {
            server.close();
        } catch (IOException ignored) {
        }
        for (Connection c : connections) {
            c.close(1001);
        }
    }

    /** Sends the event to every open socket; sockets whose session ended are closed. */
    void broadcast(ObjectNode event) {
        for (Connection c : connections) {
            if (!state.sessions.containsKey(c.session)) {
                c.close(1008);
            } else {
                c.send(event);
            }
        }
    }

    private void serve(Socket socket) {
        Connection c = null;
        try (socket) {
            InputStream in = socket.getInputStream();
            OutputStream out = socket.getOutputStream();
            String request = readHead(in);
            String[] lines = request.split("\r\n");
            String path = lines[0].split(" ")[1];
            String key = null;
            for (String line : lines) {
                int colon = line.indexOf(':');
                if (colon > 0 && line.substring(0, colon).trim().equalsIgnoreCase("Sec-WebSocket-Key")) {
                    key = line.substring(colon + 1).trim();
                }
            }
            String session = path.startsWith("/push/") ? path.substring(6) : "";
            boolean known;
            synchronized (state) {
                known = state.sessions.containsKey(session);
            }
            if (key == null || !known) {
                out.write("HTTP/1.1 403 Forbidden\r\nContent-Length: 0\r\nConnection: close\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                return;
            }
            String accept = Base64.getEncoder().encodeToString(
                    MessageDigest.getInstance("SHA-1").digest((key + ACCEPT_GUID).getBytes(StandardCharsets.US_ASCII)));
            out.write(("HTTP/1.1 101 Switching Protocols\r\nUpgrade: websocket\r\nConnection: Upgrade\r\n"
                    + "Sec-WebSocket-Accept: " + accept + "\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
            out.flush();
            c = new Connection(session, out);
            connections.add(c);
            ObjectNode hello = PlatformStub.obj();
            hello.put("event", "connected");
            hello.put("time", System.currentTimeMillis());
            c.send(hello);
            DataInputStream data = new DataInputStream(in);
            while (true) {
                int b0 = data.readUnsignedByte(), b1 = data.readUnsignedByte();
                long length = b1 & 0x7f;
                if (length == 126) {
                    length = data.readUnsignedShort();
                } else if (length == 127) {
                    length = data.readLong();
                }
                byte[] mask = new byte[4];
                if ((b1 & 0x80) != 0) {
                    data.readFully(mask);
                }
                byte[] payload = new byte[(int) length];
                data.readFully(payload);
                for (int i = 0; i < payload.length; i++) {
                    payload[i] ^= mask[i % 4];
                }
                int opcode = b0 & 0x0f;
                if (opcode == 8) {
                    c.close(1000);
                    return;
                } else if (opcode == 9) {
                    c.frame(0xA, payload);
                }
            }
        } catch (Exception e) {
            // the client went away
        } finally {
            if (c != null) {
                connections.remove(c);
            }
        }
    }

    private static String readHead(InputStream in) throws IOException {
        ByteArrayOutputStream head = new ByteArrayOutputStream();
        int matched = 0;
        while (matched < 4) {
            int b = in.read();
            if (b < 0) {
                throw new IOException("connection closed during handshake");
            }
            head.write(b);
            matched = (b == '\r' && (matched == 0 || matched == 2)) || (b == '\n' && (matched == 1 || matched == 3)) ? matched + 1 : 0;
        }
        return head.toString(StandardCharsets.US_ASCII);
    }

    private final class Connection {
        final String session;
        final OutputStream out;
        boolean closed;

        Connection(String session, OutputStream out) {
            this.session = session;
            this.out = out;
        }

        void send(ObjectNode event) {
            ObjectNode message = PlatformStub.obj();
            message.set("result", event);
            frame(0x1, message.toString().getBytes(StandardCharsets.UTF_8));
        }

        synchronized void frame(int opcode, byte[] payload) {
            if (closed) {
                return;
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            bytes.write(0x80 | opcode);
            if (payload.length < 126) {
                bytes.write(payload.length);
            } else if (payload.length < 65536) {
                bytes.write(126);
                bytes.write(payload.length >> 8);
                bytes.write(payload.length & 0xff);
            } else {
                bytes.write(127);
                for (int i = 7; i >= 0; i--) {
                    bytes.write((int) ((long) payload.length >> (8 * i)) & 0xff);
                }
            }
            bytes.writeBytes(payload);
            try {
                out.write(bytes.toByteArray());
                out.flush();
            } catch (IOException e) {
                closed = true;
                connections.remove(this);
            }
        }

        void close(int code) {
            frame(0x8, new byte[]{(byte) (code >> 8), (byte) code});
            closed = true;
            connections.remove(this);
            try {
                out.close();
            } catch (IOException ignored) {
            }
        }
    }
}
