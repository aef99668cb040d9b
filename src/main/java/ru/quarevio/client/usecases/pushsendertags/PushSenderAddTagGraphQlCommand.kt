/*
 * Describes the GraphQL call that attaches a tag to the user. The command object itself is
 * serialized as the query variables, and the response is read from the addTag key into
 * AddTagResult.
 */
package ru.quarevio.client.usecases.pushsendertags

import app.graphql2.AddTagQuery
import app.network.response.ResponseErrorStrategy
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.encodeToJsonElement
import networkrequest.NetworkRequest
import ru.quarevio.shared.network.parse.ElementProducer
import ru.quarevio.shared.network.parse.ParseStrategy
import ru.quarevio.shared.network.request.Request

/**
 * The serialized property names become the GraphQL variable names, so appsFlyerId is sent as uuid
 * and dateTime as dt; changing these keys changes the request the server receives.
 */
@Serializable
internal class PushSenderAddTagGraphQlCommand(
    @SerialName("uuid") private val appsFlyerId: String,
    private val hash: String,
    private val name: String,
    private val value: String?,
    @SerialName("dt") private val dateTime: String
) : NetworkRequest<PushSenderAddTagGraphQlCommand.AddTagResult> {

    override val request: Request.GraphQlRequest
        get() = Request.GraphQlRequest(
            requestName = "PushSenderAddTagGraphQlCommand",
            query = AddTagQuery.INSTANCE.query,
            variablesSerializer = ElementProducer.SerializerProducer { json ->
                json.encodeToJsonElement(this@PushSenderAddTagGraphQlCommand)
            }
        )

    /**
     * The success payload is taken from the addTag key of the response data.
     */
    override val responseSpec: ResponseErrorStrategy.DataKeyErrorStrategy
        get() = ResponseErrorStrategy.DataKeyErrorStrategy(
            dataKey = "addTag",
            dataParser = ParseStrategy.SerializerStrategy(
                parser = AddTagResult.serializer()
            )
        )

    @Serializable
    internal class AddTagResult(val result: Boolean)
}
