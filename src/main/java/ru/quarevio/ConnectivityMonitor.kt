package ru.quarevio

fun interface ConnectivityMonitor {
    fun isConnected(): Boolean

    /** Tells [listener] of network changes from now on; a monitor that can't says nothing. */
    fun addListener(listener: ConnectionListener) {}

    fun removeListener(listener: ConnectionListener) {}
}
