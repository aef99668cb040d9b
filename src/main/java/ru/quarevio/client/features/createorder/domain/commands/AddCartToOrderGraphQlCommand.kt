/*
 * Adds one cart profile to an existing order through a remote operation. `request` wraps the
 * AddCartToOrderOperation document together with variables that are built by a lambda, so the JSON
 * is assembled only when the request layer calls it. `responseSpec` then reads the
 * "addCartToOrder" part of the reply into AddCartToOrderResult.
 */
package ru.quarevio.client.features.createorder.domain.commands

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.addJsonObject
import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import ru.quarevio.AddCartToOrderOperation
import ru.quarevio.ApiMethod
import ru.quarevio.Command
import ru.quarevio.RequestVariables
import ru.quarevio.ResponseParser
import ru.quarevio.shared.network.request.Request
import ru.quarevio.shared.network.response.ResponseSpec

/**
 * Добавление корзины в заказ.
 *
 * @property orderId Идентификатор заказа.
 * @property profileId Идентификатор корзины/провайдера.
 *
 */
class AddCartToOrderGraphQlCommand(private val orderId: Long, private val profileId: String) :
    Command<AddCartToOrderGraphQlCommand.AddCartToOrderResult> {

    @Serializable
    class AddCartToOrderResult(val result: Boolean)

    /**
     * This getter is evaluated on every read and returns a new Request each time, with orderId and
     * profileId captured by the payload lambda.
     */
    override val request: Request
        get() = Request.Named(
            "AddCartToOrderGraphQlCommand",
            ApiMethod.OperationRegistryEntry.of(AddCartToOrderOperation.document),
            RequestVariables.LazySerializedPayload {
                buildJsonObject {
                    put("orderId", orderId)
                    // Only a single profile is ever sent. For orderId 42 and profileId "p1", the
                    // variables become {"orderId":42,"addToCartProfiles":[{"id":"p1"}]}.
                    put(
                        "addToCartProfiles", buildJsonArray {
                            addJsonObject {
                                put("id", profileId)
                            }
                        }
                    )
                }
            }
        )

    /**
     * The reply is looked up under "addCartToOrder" and decoded with the generated serializer, so
     * that part must carry a boolean field named result.
     */
    override val responseSpec
        get() = ResponseSpec.NamedResponse(
            "addCartToOrder",
            ResponseParser.ResponseDeserializer(AddCartToOrderResult.serializer())
        )

    companion object
}
