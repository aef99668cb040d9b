package networkstate

/**
 * The network the device uses now: its transport [type] and whether it goes through a VPN (null
 * when unknown).
 */
sealed class NetworkState(val type: String, val vpn: Boolean?) {

    object Disconnected : NetworkState("NONE", null)

    class WifiState(vpn: Boolean?) : NetworkState("WIFI", vpn)

    class CellularState(vpn: Boolean?) : NetworkState("CELLULAR", vpn)

    class TransportState(name: String, vpn: Boolean?) : NetworkState(name, vpn)

    fun isConnected(): Boolean = this != Disconnected

    fun description(): String = if (vpn == true) "$type (VPN)" else type

    override fun equals(other: Any?): Boolean =
        other is NetworkState && other.javaClass == javaClass && other.type == type && other.vpn == vpn

    override fun hashCode(): Int = type.hashCode() * 31 + vpn.hashCode()

    override fun toString(): String = description()
}
