/*
 * Serializable client identity; uid may be null, while consumer and application are required.
 */
package ru.quarevio.shared.clientlogger.data

import kotlinx.serialization.Serializable

@Serializable
class LogClient(
    val uid: String?,
    val consumer: String,
    val application: LogApplication,
)
