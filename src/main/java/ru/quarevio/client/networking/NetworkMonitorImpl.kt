/*
 * Tracks which kind of network the device is on and pushes a connected flag to registered
 * SocketTransport listeners whenever the state is set. The state is read once at construction and
 * then refreshed by connectivity broadcasts and, from Android M, by a network callback built on
 * this monitor. After start, the process lifecycle drives the wiring: onResume registers the
 * broadcast receiver and, if needed, the callback, and onPause unregisters both. Below M the
 * network is classified through the NetworkInfo API. From M it is classified by the active
 * network's transports.
 */
package ru.quarevio.client.networking

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.net.wifi.WifiManager
import android.os.Build
import androidx.annotation.RequiresApi
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import kotlin.properties.Delegates
import ru.quarevio.ConnectionMonitor
import ru.quarevio.ConnectivityChecker
import ru.quarevio.MonitorNetworkCallback
import ru.quarevio.NetworkState
import ru.quarevio.SocketTransport
import ru.quarevio.lazyFast

class NetworkMonitorImpl(
    private val context: Context
) : BroadcastReceiver(), ConnectionMonitor, DefaultLifecycleObserver, ConnectivityChecker {

    private val listeners: MutableSet<SocketTransport> = mutableSetOf()

    /**
     * Delegates.observable runs onChange on every assignment, even one to the same value. So each
     * refresh pushes isConnected to all listeners.
     */
    override var state: NetworkState by Delegates.observable<NetworkState>(
        initialValue = NetworkState.Disconnected,
        onChange = { _, _, _ ->
            listeners.forEach { it.setNetworkAvailable(isConnected) }
        })

    /**
     * Created once and reused, so the same callback object can be unregistered in onPause and
     * registered again later.
     */
    private val networkCallback: Lazy<MonitorNetworkCallback> = lazyFast {
        MonitorNetworkCallback(this)
    }

    /**
     * Stops onResume from registering the callback a second time, because on M and above init
     * registers it before any resume.
     */
    private var networkCallbackRegistered = false

    /**
     * On M and above, init registers the callback straight away, while the broadcast receiver
     * waits for onResume after start. Listeners are still empty at this point, so the first
     * notification reaches no one.
     */
    init {
        state = when {
            Build.VERSION.SDK_INT < Build.VERSION_CODES.M -> getLegacyNetworkState(
                context.connectivityManager
            )
            else -> getNetworkState(context.connectivityManager).also { registerNetworkCallback() }
        }
    }

    /**
     * Pushes the current flag right away, so a new listener does not wait for the next change. The
     * set ignores a duplicate add, but that listener still gets the push.
     */
    override fun addListener(tn: SocketTransport) {
        listeners.add(tn)
        tn.setNetworkAvailable(isConnected)
    }

    /**
     * Must be called for onResume and onPause to fire. A newly added observer is brought up to the
     * current lifecycle state, so onResume runs at once if the app is already in the foreground.
     */
    override fun start() {
        ProcessLifecycleOwner.get().lifecycle.addObserver(this)
    }

    override fun removeListener(tn: SocketTransport) {
        listeners.remove(tn)
    }

    private fun getLegacyNetworkState(manager: ConnectivityManager): NetworkState {
        // A null NetworkInfo maps to Disconnected, and so does any network that is not connecting
        // or is neither Wi-Fi nor mobile. For example, a Wi-Fi network that is still connecting
        // already counts as Wifi.
        return manager.activeNetworkInfo?.let { info ->
            when {
                info.isConnectedOrConnecting &&
                        info.type == ConnectivityManager.TYPE_WIFI -> NetworkState.Wifi
                info.isConnectedOrConnecting &&
                        info.type == ConnectivityManager.TYPE_MOBILE -> NetworkState.Cellular
                else -> NetworkState.Disconnected
            }
        } ?: NetworkState.Disconnected
    }

    @RequiresApi(Build.VERSION_CODES.M)
    private fun getNetworkState(manager: ConnectivityManager): NetworkState {
        // Either a missing active network or missing capabilities gives Disconnected.
        val currentNetwork: Network = manager.activeNetwork ?: return NetworkState.Disconnected
        val networkCapabilities = manager.getNetworkCapabilities(currentNetwork)
            ?: return NetworkState.Disconnected
        return getCapabilitiesState(networkCapabilities)
    }

    /**
     * unregisterReceiver throws IllegalArgumentException when the receiver is not registered, so
     * this relies on onResume having run before it.
     */
    override fun onPause(owner: LifecycleOwner) {
        context.unregisterReceiver(this)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            context.connectivityManager.unregisterNetworkCallback(networkCallback.value)
            // Clearing the flag lets the next onResume register the callback again.
            networkCallbackRegistered = false
        }
    }

    /**
     * The system service is looked up on each access rather than cached.
     */
    private val Context.connectivityManager: ConnectivityManager get() = getSystemService(
            Context.CONNECTIVITY_SERVICE
    ) as ConnectivityManager

    @RequiresApi(Build.VERSION_CODES.M)
    private fun getCapabilitiesState(capabilities: NetworkCapabilities?): NetworkState {
        // The checks run in order, so a network that reports both Wi-Fi and VPN transports is
        // Wifi, not Other VPN. Any transport not listed here counts as Disconnected.
        return when {
            capabilities == null -> NetworkState.Disconnected
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> NetworkState.Wifi
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> NetworkState.Cellular
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH) -> {
                NetworkState.Other("BLUETOOTH")
            }
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> {
                NetworkState.Other("ETHERNET")
            }
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN) -> {
                NetworkState.Other("VPN")
            }
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI_AWARE) -> {
                NetworkState.Other("WIFI_AWARE")
            }
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_LOWPAN) -> {
                NetworkState.Other("LOWPAN")
            }
            else -> NetworkState.Disconnected
        }
    }

    @RequiresApi(Build.VERSION_CODES.M)
    private fun registerNetworkCallback() {
        // A request built with the builder's defaults, with no transports or capabilities added.
        val request = NetworkRequest.Builder()
            .build()
        context.connectivityManager.registerNetworkCallback(request, networkCallback.value)
        networkCallbackRegistered = true
    }

    /**
     * Any state other than Disconnected counts as connected, including every Other kind such as
     * VPN.
     */
    override val isConnected: Boolean
        get() = state != NetworkState.Disconnected

    override fun onDestroy(owner: LifecycleOwner) {
        // Detaches this observer, so a later start can add it again.
        ProcessLifecycleOwner.get().lifecycle.removeObserver(this)
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        // The intent's contents are ignored, and each broadcast triggers a fresh query. This uses
        // the same API split as init but leaves the callback alone.
        state = when {
            Build.VERSION.SDK_INT < Build.VERSION_CODES.M -> {
                getLegacyNetworkState(this.context.connectivityManager)
            }
            else -> getNetworkState(this.context.connectivityManager)
        }
    }

    override fun onResume(owner: LifecycleOwner) {
        // Listens for general connectivity changes, Wi-Fi state changes and a data-state action
        // that is given as a raw string.
        val filter = IntentFilter()
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION)
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION)
        filter.addAction("android.intent.action.ANY_DATA_STATE")
        context.registerReceiver(this, filter)

        // Skips registration when init or an earlier resume has already registered the callback.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !networkCallbackRegistered) {
            registerNetworkCallback()
        }
    }
}
