package ru.quarevio

import app.network.response.ResponseErrorStrategy
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.encodeToJsonElement
import ru.quarevio.shared.network.parse.ElementProducer
import ru.quarevio.shared.network.parse.ParseStrategy
import ru.quarevio.shared.network.request.Request
import ru.quarevio.shared.queries.client.order.SendPresetOrderWarpQuery

/** Orders the preset offered for an order; the server answers whether it is paid yet. */
@Serializable
class PresetOrderCommand(val orderId: String, val presetId: String) : Command<OrderLocation> {
    override val request: Request
        get() = Request.CustomUrlRequest(
            "sendPresetOrder",
            SendPresetOrderWarpQuery.query,
            ElementProducer.SerializerProducer { json -> json.encodeToJsonElement(this) },
        )

    override val responseSpec: ResponseErrorStrategy
        get() = ResponseErrorStrategy.DataKeyErrorStrategy(
            "sendPresetOrder",
            ParseStrategy.FunctionStrategy { json, element ->
                json.decodeFromJsonElement(Reply.serializer(), element).let {
                    OrderLocation(text = it.title, isPaid = it.isPaid, orderId = it.extId, isCompleted = it.isCompleted)
                }
            },
        )

    @Serializable
    private class Reply(
        val extId: String? = null,
        val title: String? = null,
        val isPaid: Boolean = false,
        val isCompleted: Boolean = false,
    )
}
