/*
 * Serializable log record: a required profi block and JSON message data, plus optional client geo
 * map, url, user and error.
 */
package ru.quarevio.shared.clientlogger.data

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

@Serializable
class LogData(
    val client: Map<String, LogGeo>?,
    val profi: LogProfiData,
    val url: LogURL?,
    val user: LogUser?,
    val error: LogError?,
    val msgData: Map<String, JsonElement>
)
