package ru.quarevio.client.usecases.changeorderpublish

import kotlinx.serialization.Serializable
import ru.quarevio.ApiMethod
import ru.quarevio.Command
import ru.quarevio.OperationType
import ru.quarevio.RequestVariables
import ru.quarevio.ResponseParser
import ru.quarevio.serializer
import ru.quarevio.shared.network.request.Request
import ru.quarevio.shared.network.response.ResponseSpec

/**
 * Изменить статус заказа - вкл/выкл
 */
@Serializable
class ChangeOrderPublishNetworkCommand(
    val isPublished: Boolean,
    val orderId: Long
) : Command<ChangeOrderPublishNetworkCommand.ChangeOrderPublishResult> {
    /**
     * The variables are this object serialized, so isPublished and orderId form the mutation
     * input.
     */
    override val request: Request
        get() = Request.GraphQl(
            "ChangeOrderPublishNetworkCommand",
            ApiMethod.from(OperationType.MUTATION),
            RequestVariables.Encoded(serializer(this))
        )
    /**
     * The result is read from the changeOrderBoStatus field, not from the operation name used
     * above.
     */
    override val response: ResponseSpec
        get() = ResponseSpec.NamedResponse(
            requestName = "changeOrderBoStatus",
            responseDeserializer = ResponseParser.ResponseDeserializer(ChangeOrderPublishResult.serializer())
        )

    @Serializable
    data class ChangeOrderPublishResult(val success: Boolean)
}
