/*
 * An IOException whose message getter always returns the same fixed text.
 */
package ru.quarevio.client.networking

import java.io.IOException

class NoNetworkException : IOException() {
    override val message: String
        get() = "No network exception"
}
