package ru.quarevio

fun interface ConnectivityMonitor {
    fun isConnected(): Boolean
}
