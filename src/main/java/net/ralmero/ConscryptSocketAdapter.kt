/*
 * Handles TLS sockets created by Conscrypt. It enables session tickets and sets the ALPN
 * application protocols, and later reads back the negotiated protocol. Each operation first checks
 * matchesSocket, so other sockets are left unchanged and report no protocol. The companion factory
 * lets DelegatingSocketAdapter create an instance only after it sees a Conscrypt socket on a
 * supported platform.
 */
package net.ralmero

import net.Protocol
import net.platform.ConscryptPlatform
import net.platform.Platform
import org.conscrypt.Conscrypt
import javax.net.ssl.SSLSocket

/** Socket adapter for sockets provided by Conscrypt. */
internal class ConscryptSocketAdapter : SocketAdapter {
    override fun matchesSocket(sslSocket: SSLSocket): Boolean = Conscrypt.isConscrypt(sslSocket)

    override fun isSupported(): Boolean = ConscryptPlatform.isSupported()

    override fun getSelectedProtocol(sslSocket: SSLSocket): String? {
        return if (matchesSocket(sslSocket)) {
            Conscrypt.getApplicationProtocol(sslSocket)
        } else null
    }

    override fun configureSocket(sslSocket: SSLSocket, hostname: String?, protocols: List<Protocol>) {
        if (!matchesSocket(sslSocket)) return
        Conscrypt.setUseSessionTickets(sslSocket, true)
        // The protocols are converted to their ALPN name strings before being set on the socket.
        Conscrypt.setApplicationProtocols(sslSocket, Platform.alpnProtocolNames(protocols).toTypedArray())
    }

    companion object {
        private val socketAdapterFactory = object : DelegatingSocketAdapter.SocketAdapterFactory {
            override fun matchesSocket(sslSocket: SSLSocket): Boolean {
                // Unlike the adapter's own matchesSocket, the factory also requires Conscrypt
                // platform support.
                return (ConscryptPlatform.isSupported() && Conscrypt.isConscrypt(sslSocket))
            }

            override fun create(sslSocket: SSLSocket): SocketAdapter {
                // The socket is not needed because the adapter holds no per-socket state.
                return ConscryptSocketAdapter()
            }
        }

        val factory: DelegatingSocketAdapter.SocketAdapterFactory
            get() = socketAdapterFactory
    }
}
