package ru.quarevio.client.repositories.orders.commands

import kotlinx.serialization.Serializable
import ru.quarevio.CancelPresetQueries
import ru.quarevio.Command
import ru.quarevio.GraphQlQueryBuilder
import ru.quarevio.RequestConfig
import ru.quarevio.RequestVariables
import ru.quarevio.ResponseParser
import ru.quarevio.client.repositories.orders.data.CancelPresetResult
import ru.quarevio.shared.network.request.Request
import ru.quarevio.shared.network.response.ResponseSpec

/**
 * GraphQL command cancelling a preset order; the result is read from `cancelPreset`.
 */
@Serializable
class CancelPresetGraphQlCommand(
    val orderId: Long
) : Command<CancelPresetResult> {

    /**
     * The document comes from CancelPresetQueries; operationName must match an operation defined
     * in it.
     */
    override val request: Request
        get() = Request.Named(
            operationName = "CancelPresetGraphQlCommand",
            query = GraphQlQueryBuilder.build(CancelPresetQueries),
            body = RequestVariables.LazySerializedPayload {
                // Built lazily, when the payload is needed; orderId is taken from this command's
                // serialized state.
                RequestConfig.buildGraphQlQuery(
                    CancelPresetGraphQlCommand::class.java,
                    it.json,
                    it,
                    this
                )
            }
        )

    /**
     * Only the "cancelPreset" field is decoded.
     */
    override val responseSpec: ResponseSpec
        get() = ResponseSpec.NamedResponse(
            contentJsonName = "cancelPreset",
            ResponseParser.ResponseDeserializer(CancelPresetResult.serializer())
        )
}
