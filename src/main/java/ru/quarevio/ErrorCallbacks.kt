package ru.quarevio

/** A screen's error state: retry, and the network coming and going. */
interface ErrorCallbacks {
    fun onRetry()
    fun onNetworkChanged(connected: Boolean)
}
