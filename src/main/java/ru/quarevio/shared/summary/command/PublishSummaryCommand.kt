/*
 * Sends the publish mutation for a session and turns the reply into a PublishResult. The request
 * is built from this command's own serialized form, and the reply is read under the
 * "createOrderFromProfiXSession" key, decoded into private surrogate classes, then mapped to
 * PublishResult.
 */
package ru.quarevio.shared.summary.command

import app.network.response.ResponseErrorStrategy
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement
import ru.quarevio.Command
import ru.quarevio.PublishResult
import ru.quarevio.publishSummaryMutation
import ru.quarevio.shared.network.parse.ElementProducer
import ru.quarevio.shared.network.parse.ParseStrategy
import ru.quarevio.shared.network.request.Request
import ru.quarevio.shared.summary.data.ValidationError

/**
 * Публикует свод, создавая заказ из сессии
 *
 * @property sessionId идентификатор сессии
 */
@Serializable
internal class PublishSummaryCommand(
    private val sessionId: String
) : Command<PublishResult> {

    /**
     * The variables come from serializing this command itself, so sessionId is currently the only
     * variable sent; renaming or adding serialized properties changes the request body.
     */
    override val request: Request
        get() = Request.CustomUrlRequest(
            "createOrderFromProfiXSession",
            publishSummaryMutation,
            // переменные запроса - сама команда
            ElementProducer.SerializerProducer { context ->
                context.encodeToJsonElement(serializer(), this)
            }
        )

    override val responseSpec: ResponseErrorStrategy
        get() = ResponseErrorStrategy.DataKeyErrorStrategy(
            "createOrderFromProfiXSession",
            ParseStrategy.FunctionStrategy { context, json: JsonElement ->
                val result = context.decodeFromJsonElement(PublishResultSurrogat.serializer(), json)
                // A missing or null order gives a null orderId, for example when the reply carries
                // only validation errors.
                PublishResult(
                    orderId = result.order?.orderId,
                    errors = result.errors
                )
            }
        )

    /**
     * Reads the JSON "_id" field into orderId.
     */
    @Serializable
    private class Order(@SerialName(value = "_id") val orderId: Long)

    /**
     * When the reply has no errors key, errors defaults to an empty list.
     */
    @Serializable
    private class PublishResultSurrogat(val order: Order?, val errors: List<ValidationError> = listOf())
}
