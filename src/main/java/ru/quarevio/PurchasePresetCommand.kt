/*
 * Describes the purchasePreset mutation as a serializable command. The request sends QUERY with
 * this command, encoded by its own serializer, as the element. The response is read from the
 * purchasePreset key into an OrderPreset.
 */
package ru.quarevio

import app.network.response.ResponseErrorStrategy
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.encodeToJsonElement
import ru.quarevio.client.repositories.orders.data.OrderService
import ru.quarevio.client.repositories.orders.data.OrderStatus
import ru.quarevio.shared.network.parse.ElementProducer
import ru.quarevio.shared.network.parse.ParseStrategy
import ru.quarevio.shared.network.request.Request

/** Buys a preset package for an order; the server answers with the preset once it is paid. */
@Serializable
class PurchasePresetCommand(val orderId: Long, val presetId: String) : Command<OrderPreset> {
    /**
     * The element is this object encoded to JSON, so its orderId and presetId properties line up
     * with the query's $orderId and $presetId.
     */
    override val request: Request
        get() = Request.CustomUrlRequest("PurchasePresetCommand", QUERY, ElementProducer.SerializerProducer { json -> json.encodeToJsonElement(this) })

    /**
     * Parses the data under the purchasePreset key with OrderPreset's serializer.
     */
    override val responseSpec: ResponseErrorStrategy
        get() = ResponseErrorStrategy.DataKeyErrorStrategy("purchasePreset", ParseStrategy.SerializerStrategy(OrderPreset.serializer()))

    private companion object {
        // The dollar signs are escaped so that Kotlin leaves them as GraphQL variable markers and
        // does not read them as string templates.
        const val QUERY = "mutation purchasePreset(\$orderId: Long!, \$presetId: String!) {\n" +
            "    purchasePreset(orderId: \$orderId, presetId: \$presetId) { orderId presetId }\n}"
    }
}
