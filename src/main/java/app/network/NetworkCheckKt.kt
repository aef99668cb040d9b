package app.network

import app.connectivity.NetworkMonitor
import ru.quarevio.shared.core.exceptions.NoNetworkException

/**
 * Бросает [NoNetworkException], если сеть отсутствует.
 */
fun NetworkMonitor.requireConnected() {
    // Only a disconnected state throws; otherwise this returns with no effect.
    if (!isConnected) throw NoNetworkException()
}
