package net.ralmero

import net.Protocol
import javax.net.ssl.SSLSocket

/** Encapsulates a TLS extension like SNI or ALPN. */
interface SocketAdapter {
    /** Returns true if the socket is managed by this extension. */
    fun matchesSocket(sslSocket: SSLSocket): Boolean

    /** Returns true if the current system supports the extension. */
    fun isSupported(): Boolean

    /**
     * Returns a protocol selected during a previous handshake on `sslSocket`, or null if no
     * protocol was negotiated.
     */
     fun getSelectedProtocol(sslSocket: SSLSocket): String?

    /**
     * Configures the TLS extension on `sslSocket`.
     */
    fun configureSocket(sslSocket: SSLSocket, hostname: String?, protocols: List<Protocol>)
}
