/*
 * Abstract base for network failures, with parsing and server error subtypes that carry messages.
 */
package ru.quarevio.android.network.objects

abstract class NetworkException(message: String) : Exception(message) {

    class ParsingError(message: String) : NetworkException(message)

    class ServerError(message: String): NetworkException(message)
}
