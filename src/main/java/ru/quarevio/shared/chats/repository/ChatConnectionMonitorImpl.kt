/*
 * Tracks the chat connection state and passes its changes to registered listeners, delaying bad
 * news with timers. setState is the only input. Connected and Connecting reach listeners at once.
 * A Disconnected that follows Connected or Idle starts a coroutine that reports reconnecting after
 * 3 s and disconnected 25 s later, unless Connected or reset cancels it first. A new listener is
 * told the current state straight away, so it does not wait for the next change.
 */
package ru.quarevio.shared.chats.repository

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import ru.quarevio.ChatConnectionStateListener as ConnectionListener
import ru.quarevio.ConnectionMonitorErrorHandler
import ru.quarevio.ConnectionRegistry
import ru.quarevio.ConnectionState
import ru.quarevio.ErrorReporter
import ru.quarevio.LazyCoroutineScope
import ru.quarevio.ProfiCoroutineScope
import java.util.concurrent.CopyOnWriteArraySet

internal class ChatConnectionMonitorImpl(
    logger: ErrorReporter,
) : ConnectionRegistry {
    companion object {
        private const val DELAY_BEFORE_CONNECTING_LOADER = 3000L
        private const val DELAY_BEFORE_DISCONNECTED = 25000L
    }

    private val listeners: MutableSet<ConnectionListener> = CopyOnWriteArraySet()
    private val scope = LazyCoroutineScope {
        ProfiCoroutineScope(SupervisorJob() + Dispatchers.Default + ConnectionMonitorErrorHandler(logger))
    }
    private var state: ConnectionState = ConnectionState.Idle
    /**
     * This is set only after the whole 28 s disconnect sequence finishes, and it outranks state
     * when a listener joins.
     */
    private var disconnectNotified = false

    override fun addListener(listener: ConnectionListener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener)
            // This is checked first, so a Connecting state that comes after a reported disconnect
            // still gives new listeners onDisconnected.
            if (disconnectNotified) {
                listener.onDisconnected()
            } else if (state == ConnectionState.Connected) {
                listener.onConnected()
            } else if (state == ConnectionState.Connecting) {
                listener.onConnecting()
            } else if (state is ConnectionState.Disconnected) {
                listener.onReconnecting()
            }
        }
    }

    override fun removeListener(listener: ConnectionListener) {
        listeners.remove(listener)
    }

    override fun setState(newState: ConnectionState) {
        if (newState == state) return
        if (newState == ConnectionState.Connected) {
            scope.cancel()
            disconnectNotified = false
            listeners.forEach { it.onConnected() }
        } else if (newState == ConnectionState.Connecting) {
            listeners.forEach { it.onConnecting() }
        } else if (newState is ConnectionState.Disconnected && (state == ConnectionState.Connected || state == ConnectionState.Idle)) {
            // A lost connection is reported in two steps after grace periods, unless it comes back first.
            scope.cancel()
            scope.launch {
                delay(DELAY_BEFORE_CONNECTING_LOADER)
                listeners.forEach { it.onReconnecting() }
                delay(DELAY_BEFORE_DISCONNECTED)
                listeners.forEach(ConnectionListener::onDisconnected)
                disconnectNotified = true
            }
        }
        state = newState
    }

    /**
     * This cancels any pending disconnect sequence; listeners stay registered and get no callback.
     */
    override fun reset() {
        scope.cancel()
        disconnectNotified = false
        state = ConnectionState.Idle
    }
}
