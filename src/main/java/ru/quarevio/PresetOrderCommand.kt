/*
 * Sends the sendPresetOrder mutation. The command serializes itself as the variables, picks the
 * query by whether a date is set, and maps the reply under the sendPresetOrder key into an
 * OrderLocation.
 */
package ru.quarevio

import app.network.response.ResponseErrorStrategy
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.encodeToJsonElement
import ru.quarevio.shared.network.parse.ElementProducer
import ru.quarevio.shared.network.parse.ParseStrategy
import ru.quarevio.shared.network.request.Request
import ru.quarevio.shared.queries.client.order.SendPresetOrderWarpQuery

/**
 * This form adds required date and time variables. It is picked only when date is non-null.
 */
private const val TIMED_QUERY = "mutation sendPresetOrder(\$orderId: ID!, \$presetId: ID!, \$date: String!, \$time: String!) {\n" +
    "    sendPresetOrder(input: {orderId: \$orderId, presetId: \$presetId, date: \$date, time: \$time}) " +
    "{ extId extStatus created title isCompleted paymentUrl }\n}"

/** Orders the preset offered for an order, for a day and time if chosen; the server answers whether it is paid yet. */
@Serializable
class PresetOrderCommand(
    val orderId: String,
    val presetId: String,
    val date: String? = null,
    val time: String? = null,
) : Command<OrderLocation> {
    /**
     * The request is built anew on each read. Its variables come from serializing this object, so
     * the four property names are the variable names.
     */
    override val request: Request
        get() = Request.CustomUrlRequest(
            "sendPresetOrder",
            if (date == null) SendPresetOrderWarpQuery.query else TIMED_QUERY,
            ElementProducer.SerializerProducer { json -> json.encodeToJsonElement(this) },
        )

    /**
     * Errors are checked against the sendPresetOrder data key, and the element under that key is
     * decoded as Reply.
     */
    override val responseSpec: ResponseErrorStrategy
        get() = ResponseErrorStrategy.DataKeyErrorStrategy(
            "sendPresetOrder",
            ParseStrategy.FunctionStrategy { json, element ->
                json.decodeFromJsonElement(Reply.serializer(), element).let {
                    // The order reads as paid only for the exact status PAID; any other or missing
                    // status reads as unpaid. title, extId and paymentUrl pass through and may be
                    // null.
                    OrderLocation(text = it.title, isPaid = it.extStatus == "PAID", orderId = it.extId, isCompleted = it.isCompleted, paymentUrl = it.paymentUrl)
                }
            },
        )

    /**
     * Every field has a default, so a key missing from the reply does not fail decoding.
     */
    @Serializable
    private class Reply(
        val extId: String? = null,
        val title: String? = null,
        val extStatus: String? = null,
        val isCompleted: Boolean = false,
        val paymentUrl: String? = null,
    )
}
