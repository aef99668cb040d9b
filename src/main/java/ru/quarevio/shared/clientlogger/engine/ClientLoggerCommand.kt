/*
 * Builds a command that sends a list of log records as one JSON array and reads back a success
 * flag with optional error text. The request and the response spec are getters, so each access
 * rebuilds them from the URL and records given to the constructor. The response is parsed with its
 * own serializer inside a LenientErrorStrategy.
 */
package ru.quarevio.shared.clientlogger.engine

import app.network.response.ResponseErrorStrategy
import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.ListSerializer
import ru.quarevio.Command
import ru.quarevio.ParsedUrl
import ru.quarevio.shared.clientlogger.data.LogRequest
import ru.quarevio.shared.network.parse.ElementProducer
import ru.quarevio.shared.network.parse.ParseStrategy
import ru.quarevio.shared.network.request.HeadersSettings
import ru.quarevio.shared.network.request.Request
import ru.quarevio.shared.network.request.UrlSettings

internal class ClientLoggerCommand(
    private val url: String,
    private val records: List<LogRequest>,
) : Command<ru.quarevio.shared.clientlogger.engine.ClientLoggerResponse> {
    override val request: Request
        get() = Request.SerializedRequest(
            "ClientLoggerCommand",
            ElementProducer.SerializerProducer { it.encodeToJsonElement(ListSerializer(LogRequest.serializer()), records) },
            UrlSettings.SuffixUrlSettings(ParsedUrl(url).uri.path),
            HeadersSettings.CustomHeaders(),
            null,
        )

    override val responseSpec: ResponseErrorStrategy
        get() = ResponseErrorStrategy.LenientErrorStrategy(
            ParseStrategy.SerializerStrategy(ru.quarevio.shared.clientlogger.engine.ClientLoggerResponse.serializer()),
        )

    /**
     * When the reply has no error field, error stays null.
     */
    @Serializable
    class ClientLoggerResponse(
        private val success: Boolean,
        private val error: String? = null
    )    
}
