/*
 * One serializable log entry holding a timestamp, a numeric level, the message text and its
 * LogData payload.
 */
package ru.quarevio.shared.clientlogger.data

import kotlinx.serialization.Serializable

@Serializable
class LogRequest(
    private val time: Long,
    private val level: Int,
    private val message: String,
    private val data: LogData
)
