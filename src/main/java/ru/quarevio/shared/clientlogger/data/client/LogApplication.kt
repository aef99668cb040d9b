/*
 * Serializable application descriptor; @ConsistentCopyVisibility keeps copy() internal, matching
 * the constructor.
 */
package ru.quarevio.shared.clientlogger.data.client

import kotlinx.serialization.Serializable

@Serializable
@ConsistentCopyVisibility
data class LogApplication internal constructor(
    val type: String,
    val name: String,
    val version: String,
    val environment: String,
)
