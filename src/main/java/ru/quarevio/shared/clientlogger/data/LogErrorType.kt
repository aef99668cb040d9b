/*
 * Error categories for log records; each entry serializes to its snake_case SerialName, such as
 * "no_internet", rather than its Kotlin name.
 */
package ru.quarevio.shared.clientlogger.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Suppress("EnumEntryName")
@Serializable
enum class LogErrorType {
    @SerialName("no_internet")
    NO_INTERNET,

    @SerialName("server_error")
    SERVER_ERROR,

    @SerialName("parsing_error")
    PARSING_ERROR,

    @SerialName("client_error")
    CLIENT_ERROR,
}
