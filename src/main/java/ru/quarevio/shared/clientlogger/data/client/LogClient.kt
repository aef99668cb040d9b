/*
 * Serializable client record that nests a LogApplication; only uid may be null.
 */
package ru.quarevio.shared.clientlogger.data.client

import kotlinx.serialization.Serializable

@Serializable
@ConsistentCopyVisibility
data class LogClient internal constructor(
    val uid: String?,
    val consumer: String,
    val application: LogApplication,
)
