/*
 * Sends the cancelPreset mutation for one order id and parses the cancelPreset key of the response
 * into CancelPresetResult, building new request and response objects on every getter access.
 */
package ru.quarevio.client.repositories.orders.commands

import app.network.response.ResponseErrorStrategy
import kotlinx.serialization.json.encodeToJsonElement
import ru.quarevio.shared.network.parse.ElementProducer
import ru.quarevio.shared.network.parse.ParseStrategy
import kotlinx.serialization.Serializable
import ru.quarevio.Command
import ru.quarevio.client.repositories.orders.data.CancelPresetResult
import ru.quarevio.shared.network.request.Request

/**
 * GraphQL command cancelling a preset order; the result is read from `cancelPreset`.
 */
@Serializable
class CancelPresetGraphQlCommand(
    val orderId: Long
) : Command<CancelPresetResult> {

    /**
     * The encoded command carries only orderId, which matches the mutation's single variable.
     */
    override val request: Request
        get() = Request.CustomUrlRequest(
            "CancelPresetGraphQlCommand",
            QUERY,
            ElementProducer.SerializerProducer { json -> json.encodeToJsonElement(this@CancelPresetGraphQlCommand) }
        )

    override val responseSpec: ResponseErrorStrategy
        get() = ResponseErrorStrategy.DataKeyErrorStrategy(
            "cancelPreset",
            ParseStrategy.SerializerStrategy(CancelPresetResult.serializer())
        )

    private companion object {
        // Only the canceled field is requested, so that is all the response holds for
        // CancelPresetResult to read.
        const val QUERY = "mutation cancelPreset(\$orderId: Long!) {\n    cancelPreset(orderId: \$orderId) { canceled }\n}"
    }
}
