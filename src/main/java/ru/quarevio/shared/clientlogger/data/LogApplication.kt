/*
 * Serializable application descriptor nested in LogClient, with all fields required and non-null.
 */
package ru.quarevio.shared.clientlogger.data

import kotlinx.serialization.Serializable

@Serializable
class LogApplication(
    val type: String,
    val name: String,
    val version: String,
    val environment: String
)
