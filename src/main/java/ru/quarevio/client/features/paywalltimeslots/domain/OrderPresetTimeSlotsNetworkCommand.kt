package ru.quarevio.client.features.paywalltimeslots.domain

import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.ListSerializer
import ru.quarevio.ApiMethod
import ru.quarevio.Command
import ru.quarevio.RequestContext
import ru.quarevio.RequestMeta
import ru.quarevio.RequestVariables
import ru.quarevio.ResponseParser
import ru.quarevio.client.repositories.orders.data.preset.PresetPaywallTimeSlot
import ru.quarevio.encodeVariables
import ru.quarevio.shared.network.request.Request
import ru.quarevio.shared.network.response.ResponseSpec

/**
 * Serializable because the command object itself is encoded as the GraphQL variables, so orderId
 * and date are sent under these property names.
 */
@Serializable
internal class OrderPresetTimeSlotsNetworkCommand(
    val orderId: Long,
    val date: String,
) : Command<List<PresetPaywallTimeSlot>> {

    /**
     * Variables are encoded from the RequestContext and its format when the Lazy block is
     * evaluated, not when the command is constructed.
     */
    override fun getRequest(): Request = Request.GraphQl(
        "OrderPresetTimeSlotsNetworkCommand",
        RequestMeta.create(ApiMethod),
        // Переменные запроса сериализуются из самой команды
        RequestVariables.Lazy { context: RequestContext ->
            encodeVariables(OrderPresetTimeSlotsNetworkCommand::class.java, context.format, context, this)
        },
    )

    /**
     * The result is read from the getOrderPresetTimeslots field and parsed as a list of
     * PresetPaywallTimeSlot.
     */
    override fun getResponseSpec(): ResponseSpec<List<PresetPaywallTimeSlot>> =
        ResponseSpec.Field(
            "getOrderPresetTimeslots",
            ResponseParser.Serialized(ListSerializer(PresetPaywallTimeSlot.serializer())),
        )
}
