/*
 * Wraps the default SSLContext's socket factory. Every createSocket overload delegates to it and
 * then resets the new socket's enabled protocols; cipher suites pass through unchanged.
 */
package feedback.ui

import java.net.InetAddress
import java.net.Socket
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocket
import javax.net.ssl.SSLSocketFactory

/**
 * The platform's TLS socket factory with every current protocol that the platform supports turned on.
 */
class SocketFactoryProvider : SSLSocketFactory() {
    /**
     * Resolved once per instance. SSLContext.getDefault throws if no default context can be
     * created.
     */
    private val delegate: SSLSocketFactory = SSLContext.getDefault().socketFactory

    private fun Socket.enableAll(): Socket = apply {
        // Starts from the supported protocols rather than the enabled ones, so a version the
        // platform supports but leaves off by default gets turned on. A socket that isn't an
        // SSLSocket is returned unchanged.
        if (this is SSLSocket) enabledProtocols = supportedProtocols
            .filterNot { it in setOf("SSLv2Hello", "SSLv3", "TLSv1", "TLSv1.1") }
            .toTypedArray()
    }

    override fun getDefaultCipherSuites(): Array<String> = delegate.defaultCipherSuites

    override fun getSupportedCipherSuites(): Array<String> = delegate.supportedCipherSuites

    override fun createSocket(s: Socket, host: String, port: Int, autoClose: Boolean): Socket =
        delegate.createSocket(s, host, port, autoClose).enableAll()

    override fun createSocket(host: String, port: Int): Socket = delegate.createSocket(host, port).enableAll()

    override fun createSocket(host: String, port: Int, localHost: InetAddress, localPort: Int): Socket =
        delegate.createSocket(host, port, localHost, localPort).enableAll()

    override fun createSocket(host: InetAddress, port: Int): Socket = delegate.createSocket(host, port).enableAll()

    override fun createSocket(address: InetAddress, port: Int, localAddress: InetAddress, localPort: Int): Socket =
        delegate.createSocket(address, port, localAddress, localPort).enableAll()
}
