package ru.quarevio.client.features.presetdetails.domain

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import ru.quarevio.ApiMethod
import ru.quarevio.Command
import ru.quarevio.GraphQlQueryBuilder
import ru.quarevio.OrderCommandDescriptor
import ru.quarevio.RequestVariables
import ru.quarevio.ResponseHandler
import ru.quarevio.shared.network.request.Request
import ru.quarevio.shared.network.response.ResponseSpec

/**
 * Serializable because this command itself is the request body model.
 */
@Serializable
internal class AddNewOrderForPresetCommand(
    val presetId: Long,
    val cityId: String
) : Command<AddNewOrderForPresetCommand.AddOrderResult> {

    override val request: Request
        get() = Request.Named(
            name = "AddNewOrderForPresetCommand",
            requestType = ApiMethod.registry.register(OrderCommandDescriptor.descriptor),
            variables = RequestVariables.LazySerializedPayload { requestVariables ->
                GraphQlQueryBuilder.build(
                    clazz = AddNewOrderForPresetCommand::class.java,
                    queryFactory = requestVariables.queryFactory,
                    requestVariables = requestVariables,
                    requestBodyModel = this
                )
            }
        )

    override val responseHandler
        get() = ResponseSpec.NamedResponse(
            responseFieldName = "addNewOrderForPreset",
            handler = ResponseHandler.Object { _, jsonElement ->
                jsonElement.jsonObject["order"]?.jsonObject?.get("_id")?.jsonPrimitive?.content
                    ?.toLongOrNull()
                    ?.let { id -> AddOrderResult(id) }
            }
        )

    class AddOrderResult(val orderId: Long)
}
