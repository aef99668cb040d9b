/*
 * Fetches the preset time slots of one order for one date with a GraphQL query. request supplies
 * the query text and its variables, and responseSpec tells the network layer where the result list
 * sits in the reply and how to parse it.
 */
package ru.quarevio.client.features.paywalltimeslots.domain

import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.ListSerializer
import app.network.response.ResponseErrorStrategy
import ru.quarevio.Command
import ru.quarevio.client.repositories.orders.data.preset.PresetPaywallTimeSlot
import ru.quarevio.shared.network.parse.ElementProducer
import ru.quarevio.shared.network.parse.ParseStrategy
import ru.quarevio.shared.network.request.Request

/**
 * The serializer is required because the request encodes this very instance as the query
 * variables, so orderId and date become the JSON fields bound to $orderId and $date.
 */
@Serializable
internal class OrderPresetTimeSlotsNetworkCommand(
    val orderId: Long,
    val date: String,
) : Command<List<PresetPaywallTimeSlot>> {

    /**
     * The getter builds a new Request on every access, and ${'$'} puts a literal dollar sign into
     * the query text instead of starting a Kotlin string template.
     */
    override val request: Request get() = Request.CustomUrlRequest(
        "OrderPresetTimeSlotsNetworkCommand",
        "query getOrderPresetTimeslots(${'$'}orderId: Long!, ${'$'}date: String!) " +
            "{ getOrderPresetTimeslots(orderId: ${'$'}orderId, date: ${'$'}date) { time isChosen } }",
        // Переменные запроса сериализуются из самой команды
        ElementProducer.SerializerProducer { json -> json.encodeToJsonElement(serializer(), this) },
    )

    /**
     * The reply is read under the getOrderPresetTimeslots key as a list of PresetPaywallTimeSlot,
     * one for each { time isChosen } object the query selects.
     */
    override val responseSpec: ResponseErrorStrategy get() =
        ResponseErrorStrategy.DataKeyErrorStrategy(
            "getOrderPresetTimeslots",
            ParseStrategy.SerializerStrategy(ListSerializer(PresetPaywallTimeSlot.serializer())),
        )
}
