/*
 * Suspending entry point that forwards to the not-allowed handler held in NetworkConfig.
 */
package ru.quarevio.android.network

import ru.quarevio.NetworkConfig

suspend fun handleResponse2() {
    NetworkConfig.notAllowedHandler.onNotAllowed()
}
