/*
 * Serializable reply holding a success flag and an optional error message.
 */
package ru.quarevio.shared.clientlogger.engine

import kotlinx.serialization.Serializable

/**
 * Because error defaults to null, input without that field still decodes.
 */
@Serializable
internal class ClientLoggerResponse(
    val success: Boolean,
    val error: String? = null,
)
