/*
 * Drives NetworkMonitor through the ConnectivityManager.NetworkCallback it registers, feeding it
 * Robolectric-made networks and capabilities, and checks the NetworkState and isConnected that
 * result. Any error the monitor reports through its logger fails the test.
 */
package networkmonitor

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import androidx.test.core.app.ApplicationProvider
import core.Logger
import networkstate.NetworkState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetwork
import org.robolectric.shadows.ShadowNetworkCapabilities

@RunWith(RobolectricTestRunner::class)
class NetworkMonitorTest {
    private val context: Context = ApplicationProvider.getApplicationContext()
    /**
     * Any throwable passed to either method becomes an AssertionError, so a swallowed failure
     * inside the monitor still fails the test.
     */
    private val logger = object : Logger {
        override fun error(e: Throwable) = throw AssertionError(e)
        override fun log(e: Throwable) = throw AssertionError(e)
    }

    /**
     * Builds capabilities that carry only the given transport types.
     */
    private fun capabilities(vararg transports: Int): NetworkCapabilities =
        ShadowNetworkCapabilities.newInstance().also { caps ->
            transports.forEach { shadowOf(caps).addTransportType(it) }
        }

    private val manager = context.getSystemService(ConnectivityManager::class.java)

    /** A new monitor and the network callback that it registered (the Application's own monitor registered first). */
    private fun monitored(): Pair<NetworkMonitor, ConnectivityManager.NetworkCallback> {
        // The callbacks registered before construction are set aside, so the difference holds only
        // this monitor's callback; single() fails if the constructor registered none or more than
        // one.
        val before = shadowOf(manager).networkCallbacks.toSet()
        val monitor = NetworkMonitor(context, logger)
        return monitor to (shadowOf(manager).networkCallbacks - before).single()
    }

    @Test
    fun followsTheNetworkCallbackWithWifiBeforeCellularAndTheVpnFlag() {
        val (monitor, callback) = monitored()
        // The manager's active network, which the monitor follows.
        val network = manager.activeNetwork!!

        callback.onCapabilitiesChanged(
            network,
            capabilities(NetworkCapabilities.TRANSPORT_CELLULAR, NetworkCapabilities.TRANSPORT_WIFI)
        )
        // Wi-Fi wins when both Wi-Fi and cellular are present; false means there is no VPN
        // transport.
        assertEquals(NetworkState.WifiState(false), monitor.state)

        callback.onCapabilitiesChanged(
            network,
            capabilities(NetworkCapabilities.TRANSPORT_CELLULAR, NetworkCapabilities.TRANSPORT_VPN)
        )
        // A VPN transport alongside cellular keeps the cellular state and adds the VPN mark to the
        // description.
        assertEquals("CELLULAR (VPN)", monitor.state.description())
        assertTrue(monitor.isConnected())

        // The default network is marked inactive before onLost, so losing it leaves the monitor
        // both Disconnected and not connected.
        shadowOf(manager).setDefaultNetworkActive(false)
        callback.onLost(network)
        assertEquals(NetworkState.Disconnected, monitor.state)
        assertFalse(monitor.isConnected())
    }

    @Test
    fun aBackgroundNetworkNeitherSetsNorClearsTheState() {
        val (monitor, callback) = monitored()
        // A network object separate from the active one.
        val background = ShadowNetwork.newInstance(1)

        callback.onCapabilitiesChanged(background, capabilities(NetworkCapabilities.TRANSPORT_WIFI))
        // The state stays at the cellular, no-VPN value the monitor already held.
        assertEquals(NetworkState.CellularState(false), monitor.state)

        // Losing that other network does not clear the state either.
        callback.onLost(background)
        assertEquals(NetworkState.CellularState(false), monitor.state)
        assertTrue(monitor.isConnected())
    }
}
