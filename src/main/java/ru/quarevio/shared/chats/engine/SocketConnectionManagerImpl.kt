/*
 * Keeps one websocket connection alive through a SocketClient, tied to three inputs: start/stop,
 * the onResume/onStop lifecycle and network availability. start stores the status listener and
 * registers with the ConnectivityMonitor at once if resumed, otherwise onResume does it later.
 * Connection attempts run on a lazily built coroutine scope. Socket events come back through
 * handleEvent, which updates socketOpen, reports SocketState to the listener and schedules
 * reconnects.
 */
package ru.quarevio.shared.chats.engine

import java.util.UUID
import kotlin.random.Random
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import ru.quarevio.BackoffPolicy
import ru.quarevio.ConnectionListener
import ru.quarevio.ConnectivityMonitor
import ru.quarevio.ErrorReporter
import ru.quarevio.SocketHeadersProvider
import ru.quarevio.LazyCoroutineScope
import ru.quarevio.SocketClient
import ru.quarevio.SocketConnectionManager
import ru.quarevio.SocketState
import ru.quarevio.SocketStatusEvent

class SocketConnectionManagerImpl(
    private val socket: SocketClient,
    private val reconnectDelayMs: Long,
    private val url: String,
    private val lifecycleRegistry: ConnectivityMonitor,
    private val errorReporter: ErrorReporter,
    private val headersProvider: SocketHeadersProvider,
    private val backoffPolicy: BackoffPolicy,
) : SocketConnectionManager, ConnectionListener {

    /**
     * SupervisorJob keeps one failed launch from cancelling the others, and uncaught exceptions go
     * to errorReporter.
     */
    private val scope = LazyCoroutineScope {
        CoroutineScope(SupervisorJob() + Dispatchers.Default + CoroutineExceptionHandler { _, e -> errorReporter.report(e) })
    }
    private var reconnectJob: Job? = null
    /**
     * Three states: null means no connection is tracked (initially and after teardown), true means
     * an open frame arrived, and false means a tracked connection dropped.
     */
    private var socketOpen: Boolean? = null
    private var started = false
    private var resumed = false
    private var networkAvailable = false
    /**
     * Set when a start is wanted while not resumed, so the next onResume registers with the
     * monitor.
     */
    private var pendingStart = false
    private var statusListener: ((SocketState) -> Unit)? = null

    override fun setNetworkAvailable(available: Boolean) {
        networkAvailable = available
        statusListener?.invoke(SocketState.NetworkChanged(available))
        // With null the first connect happens here, e.g. available=true after start. Otherwise
        // true plus unavailable disconnects, and false plus available reconnects immediately.
        val open = socketOpen
        if (open == null) {
            if (available == true && started) connect()
            return
        }
        if (available == false && open) {
            socket.disconnect()
            socketOpen = false
        } else if (available && open == false) {
            reconnect(delayed = false)
        }
    }

    private fun cancelReconnect() {
        reconnectJob?.cancel()
        reconnectJob = null
    }

    /**
     * Always disconnects first, even when it then returns because the manager is not started or
     * has no network.
     */
    private fun reconnect(delayed: Boolean) {
        socket.disconnect()
        if (!started || !networkAvailable) return

        if (delayed) {
            // Cancelling first leaves at most one pending delayed retry.
            cancelReconnect()
            reconnectJob = scope.launch {
                delay(reconnectDelayMs)
                // The state is checked again after the wait, because an open frame or a stop may
                // have arrived during the delay.
                if (socketOpen == true) return@launch
                if (started && networkAvailable) connect()
            }
        } else {
            cancelReconnect()
            connect()
        }
    }

    override fun onResume() {
        resumed = true
        if (pendingStart) {
            pendingStart = false
            lifecycleRegistry.addListener(this)
        }
    }

    /**
     * The scope is cancelled on every stop. A started manager is marked pending so the next
     * onResume re-registers. Resetting socketOpen to null lets the next network-available call
     * start a fresh connect.
     */
    override fun onStop() {
        resumed = false
        cancelReconnect()
        scope.cancel()
        if (started) {
            pendingStart = true
            lifecycleRegistry.removeListener(this)
            socket.disconnect()
            socketOpen = null
        }
    }

    /**
     * The disconnect and scope cancel run even when the manager was never started.
     */
    override fun stop() {
        if (started) {
            started = false
            pendingStart = false
            statusListener = null
            lifecycleRegistry.removeListener(this)
        }
        socket.disconnect()
        scope.cancel()
        socketOpen = null
    }

    override fun start(listener: (SocketState) -> Unit) {
        started = true
        statusListener = listener
        if (resumed) {
            lifecycleRegistry.addListener(this)
        } else {
            pendingStart = true
        }
    }

    override fun send(message: String) {
        socket.send(message)
    }

    /**
     * Builds a path such as base "b/" giving "b/007/<uuid>/websocket". nextInt(1000) yields
     * 0..999, padded to three digits. Results arrive through handleEvent.
     */
    private fun connect() {
        scope.launch {
            socket.connect(
                // <base>/<zero-padded random number>/<random id>/websocket
                url = listOf(
                    url.removeSuffix("/"),
                    Random.nextInt(1000).toString().padStart(3, '0'),
                    UUID.randomUUID().toString(),
                    "websocket"
                ).joinToString("/"),
                headers = headersProvider.getHeaders(null),
                callback = ::handleEvent
            )
        }
    }

    private fun handleEvent(event: SocketStatusEvent) {
        when (event) {
            is SocketStatusEvent.Frame -> {
                // The first character of a frame selects its kind.
                when (event.text[0]) {
                    'o' -> {
                        // Only this frame makes socketOpen true. The delayed retry in reconnect
                        // relies on it to skip a redundant connect.
                        socketOpen = true
                        statusListener?.invoke(SocketState.Connected)
                    }

                    'a' -> statusListener?.invoke(SocketState.Message(event.text.substring(1)))
                    'c' -> {
                        reconnect(true)
                        statusListener?.invoke(SocketState.Reconnecting)
                    }
                }
            }

            is SocketStatusEvent.Network -> {
                if (event.available == false) {
                    socketOpen = false
                    reconnect(true)
                    statusListener?.invoke(SocketState.Disconnected)
                } else
                    statusListener?.invoke(SocketState.Connecting)
            }

            is SocketStatusEvent.Failed,
            is SocketStatusEvent.Error -> {
                // Since wasOpen implies non-null, a retry happens only when socketOpen was
                // non-null. A failure before any open frame, while it is still null, reports
                // Disconnected without retrying.
                val wasOpen = socketOpen == true
                val wasAvailable = socketOpen != null
                if (wasAvailable) socketOpen = false
                if (wasOpen || wasAvailable) reconnect(true)
                statusListener?.invoke(SocketState.Disconnected)
            }

            is SocketStatusEvent.Reconnect -> {
                // The manager waits for backoffPolicy off the event callback, then connects
                // immediately. If the wait throws, it reports the error and falls back to a
                // delayed retry.
                if (socketOpen != null) socketOpen = false
                scope.launch {
                    try {
                        backoffPolicy.waitForTokenUpdate()
                        statusListener?.invoke(SocketState.Connecting)
                        reconnect(false)
                    } catch (e: Exception) {
                        errorReporter.report(e)
                        socketOpen = false
                        statusListener?.invoke(SocketState.Disconnected)
                        reconnect(true)
                    }
                }
            }

            is SocketStatusEvent.Closed -> {
                // A close always marks the socket closed and schedules a delayed retry, whatever
                // state it was in before.
                socketOpen = false
                reconnect(true)
                statusListener?.invoke(SocketState.Disconnected)
            }
        }
    }

    companion object
}
