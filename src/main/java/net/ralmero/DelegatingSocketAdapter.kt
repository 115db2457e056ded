/*
 * Puts off creating the real SocketAdapter until it sees a socket the factory accepts, then keeps
 * that single delegate for all later calls. Protocol queries and configuration both go through
 * getDelegate. Before any matching socket has been seen, they do nothing or return null.
 */
package net.ralmero

import net.Protocol
import javax.net.ssl.SSLSocket

/**
 * Delegate implementation which provides a [SocketAdapter] which wraps another
 * [SocketAdapter] which is created on the first use.
 */
internal class DelegatingSocketAdapter(
        private val socketAdapterFactory: SocketAdapterFactory,
) : SocketAdapter {

    private var delegate: SocketAdapter? = null

    /**
     * Synchronized so that concurrent first calls create only one delegate. Once set, it is
     * returned even for sockets the factory would reject.
     */
    @Synchronized
    private fun getDelegate(sslSocket: SSLSocket): SocketAdapter? {
        if (delegate == null && socketAdapterFactory.matchesSocket(sslSocket)) {
            delegate = socketAdapterFactory.create(sslSocket)
        }
        return delegate
    }

    override fun matchesSocket(sslSocket: SSLSocket) = socketAdapterFactory.matchesSocket(sslSocket)

    /**
     * Always true here; whether the delegate can be built is decided by the factory's
     * matchesSocket.
     */
    override fun isSupported() = true

    override fun getSelectedProtocol(sslSocket: SSLSocket): String? {
        return getDelegate(sslSocket)?.getSelectedProtocol(sslSocket)
    }

    override fun configureSocket(
            sslSocket: SSLSocket,
            hostname: String?,
            protocols: List<Protocol>,
    ) {
        getDelegate(sslSocket)?.configureSocket(sslSocket, hostname, protocols)
    }

    interface SocketAdapterFactory {
        fun matchesSocket(sslSocket: SSLSocket): Boolean
        fun create(sslSocket: SSLSocket): SocketAdapter
    }
}
