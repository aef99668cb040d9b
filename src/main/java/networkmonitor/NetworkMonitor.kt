/*
 * Tracks the device's current network transport as a NetworkState and pushes the connected flag to
 * registered listeners. The state comes from the active network's capabilities, which are read at
 * construction, on connectivity broadcasts and from a ConnectivityManager callback. Every write to
 * state goes through StateProperty, which notifies the listeners. Pause unregisters the broadcast
 * receiver and the callback, and resume registers them again, with the registered flag keeping the
 * callback from being registered twice. A SecurityException from the platform is logged and
 * becomes a TransportState labelled SecurityException.
 */
package networkmonitor

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.net.wifi.WifiManager
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import core.ConnectivityChecker
import core.Logger
import core.NetworkStateListener
import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty
import java.util.concurrent.CopyOnWriteArraySet
import networkstate.NetworkState
import networkstate.NetworkStateObserver
import networkstate.NetworkStateSource

class NetworkMonitor(
    private val context: Context,
    private val logger: Logger
) : BroadcastReceiver(), NetworkStateSource, DefaultLifecycleObserver,
    ConnectivityChecker {

    /**
     * Looked up from the context on every access rather than cached.
     */
    private val connectivityManager: ConnectivityManager
        get() = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    /**
     * Lazy, so one callback instance is built and reused, since unregisterNetworkCallback in
     * onPause must get the same object that was registered.
     */
    private val networkCallback = lazy { MonitorCallback(this) }

    /**
     * True only after registerNetworkCallback returned without throwing, and until onPause
     * unregisters the callback.
     */
    private var registered = false

    /**
     * Starts as Disconnected, and every assignment, even of an equal value, runs
     * StateProperty.afterChange and so notifies all listeners.
     */
    override var state: NetworkState by StateProperty(NetworkState.Disconnected, this)

    /**
     * Adding the same listener twice keeps one entry, and notification iterates a snapshot, so a
     * listener may add or remove itself during a callback.
     */
    private val listeners = CopyOnWriteArraySet<NetworkStateListener>()
    private val callbacks = mutableSetOf<NetworkStateObserver>()

    init {
        // Registration may set a fallback state; the queried state is applied afterwards
        val initialState = availableState(connectivityManager)
        registerCallback()
        state = initialState
    }

    /**
     * Listeners get the boolean from isConnected(), which reads the already updated state rather
     * than newState.
     */
    private fun notifyListeners(newState: NetworkState) {
        listeners.forEach {
            it.stateChanged(isConnected())
        }
        callbacks.forEach {
            it.networkStateChanged(newState.description())
        }
    }

    /**
     * Returns Disconnected when there is no active network or no capabilities for it, and
     * otherwise maps the capabilities through stateFrom.
     */
    private fun availableState(connectivityManager: ConnectivityManager): NetworkState =
        try {
            connectivityManager
                .activeNetwork
                ?.let {
                    connectivityManager
                        .getNetworkCapabilities(it)
                        ?.let(::stateFrom)
                }
                ?: NetworkState.Disconnected
        } catch (e: SecurityException) {
            // A SecurityException maps to a TransportState with no VPN flag instead of
            // Disconnected.
            logger.error(e)
            NetworkState.TransportState("SecurityException", null)
        }

    private fun stateFrom(networkCapabilities: NetworkCapabilities?): NetworkState {
        // Null only when the capabilities are null, and that case returns Disconnected before vpn
        // is used.
        val vpn = networkCapabilities?.hasTransport(NetworkCapabilities.TRANSPORT_VPN)
        // Transports are checked in a fixed order, so a network with several takes the first
        // match: WIFI plus VPN gives WifiState(true), while VPN alone reaches else and gives
        // Disconnected.
        return when {
            networkCapabilities == null -> NetworkState.Disconnected
            networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ->
                NetworkState.WifiState(vpn)
            networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ->
                NetworkState.CellularState(vpn)
            networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH) ->
                NetworkState.TransportState(
                    "BLUETOOTH",
                    vpn
                )
            networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) ->
                NetworkState.TransportState("ETHERNET", vpn)
            networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI_AWARE) ->
                NetworkState.TransportState("WIFI_AWARE", vpn)
            networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_LOWPAN) ->
                NetworkState.TransportState("LOWPAN", vpn)
            else -> NetworkState.Disconnected
        }
    }

    private fun registerCallback() {
        try {
            connectivityManager.registerNetworkCallback(
                NetworkRequest.Builder().build(),
                networkCallback.value
            )
            // Reached only when registration did not throw.
            registered = true
        } catch (e: SecurityException) {
            logger.error(e)
            // The fallback replaces only Disconnected, leaving an already known state alone.
            if (state == NetworkState.Disconnected) {
                state = NetworkState.TransportState("SecurityException", null)
            }
        }
    }

    override fun isConnected(): Boolean = state.isConnected()

    /** [listener] hears the connected flag now and on each change from then on. */
    fun addListener(listener: NetworkStateListener) {
        listeners += listener
        listener.stateChanged(isConnected())
    }

    fun removeListener(listener: NetworkStateListener) {
        listeners -= listener
    }

    /**
     * Only detaches from the process lifecycle, leaving the receiver and callback registrations as
     * they are.
     */
    override fun onDestroy(owner: LifecycleOwner) {
        ProcessLifecycleOwner
            .get()
            .lifecycle
            .removeObserver(this)
    }

    override fun onPause(owner: LifecycleOwner) {
        context.unregisterReceiver(this)
        connectivityManager
            .unregisterNetworkCallback(networkCallback.value)
        registered = false
    }

    /**
     * The intent's action and extras are ignored, and any matching broadcast triggers a fresh
     * query.
     */
    override fun onReceive(context: Context?, intent: Intent?) {
        state = availableState(connectivityManager)
    }

    override fun onResume(owner: LifecycleOwner) {
        context.registerReceiver(
            this,
            IntentFilter().apply {
                addAction(ConnectivityManager.CONNECTIVITY_ACTION)
                addAction(WifiManager.WIFI_STATE_CHANGED_ACTION)
                addAction("android.intent.action.ANY_DATA_STATE")
            }
        )
        // The network callback is unregistered on pause, register it again
        if (!registered) registerCallback()
    }

    private class MonitorCallback(
        private val monitor: NetworkMonitor
    ) : ConnectivityManager.NetworkCallback() {

        override fun onCapabilitiesChanged(
            network: Network,
            capabilities: NetworkCapabilities
        ) {
            // Only the active network sets the state.
            if (network == monitor.connectivityManager.activeNetwork) {
                // Uses the capabilities delivered with the callback instead of querying them
                // again.
                monitor.state = monitor.stateFrom(capabilities)
            }
        }

        override fun onLost(network: Network) {
            // Re-queries instead of setting Disconnected, so that if another network is already
            // active, the state reflects that network.
            monitor.state = monitor.availableState(monitor.connectivityManager)
        }

        override fun onUnavailable() {
            // Sets Disconnected directly, without a query.
            monitor.state = NetworkState.Disconnected
        }
    }

    private class StateProperty(
        state: NetworkState,
        private val monitor: NetworkMonitor
    ) : ObservableProperty<NetworkState>(state) {
        /**
         * Runs after the backing value is updated, so isConnected() inside notifyListeners already
         * sees newValue.
         */
        override fun afterChange(property: KProperty<*>, oldValue: NetworkState, newValue: NetworkState) {
            monitor.notifyListeners(newValue)
        }
    }
}
