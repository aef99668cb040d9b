/*
 * Suspending entry point that forwards to the unauthorized handler held in NetworkConfig.
 */
package ru.quarevio.android.network

import ru.quarevio.NetworkConfig

suspend fun handleResponse1() {
    NetworkConfig.unauthorizedHandler.onUnauthorized()
}
