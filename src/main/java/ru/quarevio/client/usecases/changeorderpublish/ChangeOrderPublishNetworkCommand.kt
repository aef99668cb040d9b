/*
 * Describes a network command that switches an order's published flag on or off. The request
 * carries the mutation text and a JSON encoding of this object, so the isPublished and orderId
 * property names must line up with the mutation's variable names. The response is read under the
 * changeOrderBoStatus key and parsed into ChangeOrderPublishResult.
 */
package ru.quarevio.client.usecases.changeorderpublish

import app.network.response.ResponseErrorStrategy
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.encodeToJsonElement
import ru.quarevio.Command
import ru.quarevio.shared.network.parse.ElementProducer
import ru.quarevio.shared.network.parse.ParseStrategy
import ru.quarevio.shared.network.request.Request

/**
 * Изменить статус заказа - вкл/выкл
 */
@Serializable
class ChangeOrderPublishNetworkCommand(
    val isPublished: Boolean,
    val orderId: Long
) : Command<ChangeOrderPublishNetworkCommand.ChangeOrderPublishResult> {
    /**
     * A new Request is built on each access, and its producer encodes this command itself into a
     * JSON element.
     */
    override val request: Request
        get() = Request.CustomUrlRequest(
            "ChangeOrderPublishNetworkCommand",
            MUTATION,
            ElementProducer.SerializerProducer { json -> json.encodeToJsonElement(this@ChangeOrderPublishNetworkCommand) }
        )
    /**
     * The key equals the mutation's field name, and the value under it is parsed with the result
     * serializer.
     */
    override val responseSpec: ResponseErrorStrategy
        get() = ResponseErrorStrategy.DataKeyErrorStrategy(
            "changeOrderBoStatus",
            ParseStrategy.SerializerStrategy(ChangeOrderPublishResult.serializer())
        )

    /**
     * Holds the single success field that the mutation selects.
     */
    @Serializable
    data class ChangeOrderPublishResult(val success: Boolean)

    private companion object {
        // The escaped dollar signs keep $isPublished and $orderId as literal text instead of
        // Kotlin string templates.
        const val MUTATION = "mutation changeOrderBoStatus(\$isPublished: Boolean!, \$orderId: Long!) {\n" +
            "    changeOrderBoStatus(isPublished: \$isPublished, orderId: \$orderId) { success }\n}"
    }
}
