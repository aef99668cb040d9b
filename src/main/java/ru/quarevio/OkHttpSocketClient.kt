/*
 * Wraps one OkHttp WebSocket at a time and turns its listener events into SocketStatusEvent
 * values. connect first closes any current socket, then opens a new one with the given headers;
 * send and disconnect act on whichever socket is current.
 */
package ru.quarevio

import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import ru.quarevio.android.network.objects.HttpCode

/** The chat socket's transport: an OkHttp websocket whose frames go to the callback as text. */
class OkHttpSocketClient(private val client: OkHttpClient = OkHttpClient()) : SocketClient {
    /**
     * Volatile because OkHttp's listener threads compare against it while callers replace it.
     */
    @Volatile private var socket: WebSocket? = null

    override fun connect(url: String, headers: Map<String, String>, callback: (SocketStatusEvent) -> Unit) {
        disconnect()
        val request = Request.Builder().url(url).apply { headers.forEach { (name, value) -> header(name, value) } }.build()
        socket = client.newWebSocket(request, object : WebSocketListener() {
            // An open handshake is reported as the network being up.
            override fun onOpen(webSocket: WebSocket, response: Response) = callback(SocketStatusEvent.Network(true))

            override fun onMessage(webSocket: WebSocket, text: String) {
                if (text.isNotEmpty()) callback(SocketStatusEvent.Frame(text))
            }

            override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
                // Events from a socket already replaced, or cleared by disconnect, are ignored
                // because socket no longer points to it.
                if (socket === webSocket) callback(SocketStatusEvent.Closed)
            }

            override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
                if (socket !== webSocket) return
                // A 401 response asks for a reconnect; any other failure is reported with its
                // cause.
                callback(if (response?.code == HttpCode.UNAUTHORIZED.code) SocketStatusEvent.Reconnect else SocketStatusEvent.Failed(t))
            }
        })
    }

    override fun send(message: String) {
        socket?.send(message)
    }

    override fun disconnect() {
        // 1000 is the WebSocket normal-closure code.
        socket?.close(1000, null)
        socket = null
    }
}
