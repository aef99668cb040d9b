/*
 * Serializable error block that holds only a LogErrorType category.
 */
package ru.quarevio.shared.clientlogger.data

import kotlinx.serialization.Serializable

@Serializable
class LogError(
    val type: LogErrorType,
)
