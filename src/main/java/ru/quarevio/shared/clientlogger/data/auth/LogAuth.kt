/*
 * Serializable authentication record for logs: an auth type, which defaults to UNKNOWN, and a
 * token that may be null.
 */
package ru.quarevio.shared.clientlogger.data.auth

import kotlinx.serialization.Serializable

@Serializable
@ConsistentCopyVisibility
data class LogAuth internal constructor(
    val type: LogAuthType = LogAuthType.UNKNOWN,
    val token: String?,
)
