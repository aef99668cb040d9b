/*
 * Bundles analytics events with the client's send time into a serializable request body.
 */
package ru.quarevio.shared.clickhouse.network

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import ru.quarevio.RequestBody
import ru.quarevio.shared.clickhouse.data.Event

/**
 * clientSentTime is serialized under the key client_sent_time.
 */
@Serializable
internal class AnalyticsRequestBody(
    @SerialName("client_sent_time")
    val clientSentTime: Long,
    val events: List<Event>
): RequestBody
