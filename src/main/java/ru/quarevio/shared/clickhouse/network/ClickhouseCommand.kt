/*
 * Describes one analytics upload as a network request: the object serializes itself, with its
 * client sent time and events, as the request body. It goes to the "/analytics" suffix with
 * consumer and event name parameters and client headers. The reply is decoded into
 * ClickhouseResult, which EventSender checks for success.
 */
package ru.quarevio.shared.clickhouse.network

import networkrequest.NetworkRequest
import app.network.response.ResponseErrorStrategy
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import ru.quarevio.shared.clickhouse.data.Event
import ru.quarevio.shared.network.parse.ElementProducer
import ru.quarevio.shared.network.parse.ParseStrategy
import ru.quarevio.shared.network.request.HeadersSettings
import ru.quarevio.shared.network.request.Request
import ru.quarevio.shared.network.request.UrlSettings

@Serializable
internal class ClickhouseCommand(
    @SerialName("client_sent_time") private val clientSentTime: Long,
    private val events: List<Event>,
) : NetworkRequest<ClickhouseCommand.ClickhouseResult> {
    /**
     * Built anew on each read; the serializer encodes this very instance, so the body carries the
     * "client_sent_time" and "events" fields.
     */
    override val request: Request.SerializedRequest
        get() = Request.SerializedRequest(
            requestName = "ClickhouseCommand",
            serializer = ElementProducer.SerializerProducer { json ->
                json.encodeToJsonElement(serializer(), this@ClickhouseCommand)
            },
            urlSettings = UrlSettings.SuffixUrlSettings(suffix = "/analytics") {
                put("consumer", "MOBILE")
                // joinToString uses its default ", " separator, so events named "open" and "close"
                // give "open, close".
                put(
                    "event_names",
                    events.joinToString { it.eventName },
                )
            },
            headersSettings = HeadersSettings.ClientHeaders(),
            null,
        )


    /**
     * The response body is decoded with the ClickhouseResult serializer inside the lenient error
     * strategy.
     */
    override val responseSpec: ResponseErrorStrategy.LenientErrorStrategy
        get() = ResponseErrorStrategy.LenientErrorStrategy(
            parser = ParseStrategy.SerializerStrategy(
                ClickhouseResult.serializer()
            )
        )

    /**
     * errorText is null when the reply has no "error" field.
     */
    @Serializable
    data class ClickhouseResult(
        @SerialName("success") val isSuccess: Boolean,
        @SerialName("error") val errorText: String? = null,
    )
}
