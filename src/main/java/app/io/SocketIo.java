/*
 * Static entry points that pass socket and stream wrapping to PlatformIo and buffering to
 * BufferFactory. The class holds no state, so each call simply forwards its argument and returns
 * the result.
 */
package app.io;

import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;

public final class SocketIo {

    public static final BufferedSink sinkBuffer(Sink sink) {
        return BufferFactory.bufferSink(sink);
    }

    public static final BufferedSource sourceBuffer(Source source) {
        return BufferFactory.bufferSource(source);
    }

    /**
     * The check is done by PlatformIo; nothing here inspects the error itself.
     */
    public static final boolean isGetsocknameError(AssertionError assertionError) {
        return PlatformIo.isGetsocknameError(assertionError);
    }

    public static final Sink socketSink(Socket socket) throws IOException {
        return PlatformIo.socketSink(socket);
    }

    public static final Source streamSource(InputStream inputStream) {
        return PlatformIo.streamSource(inputStream);
    }

    public static final Source socketSource(Socket socket) throws IOException {
        return PlatformIo.socketSource(socket);
    }
}
