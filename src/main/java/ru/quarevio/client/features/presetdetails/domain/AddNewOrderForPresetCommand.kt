/*
 * Describes the request that adds a new order for a preset in a city, and how the new order's id
 * is read from the response.
 */
package ru.quarevio.client.features.presetdetails.domain

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import app.network.response.ResponseErrorStrategy
import ru.quarevio.Command
import ru.quarevio.shared.network.parse.ElementProducer
import ru.quarevio.shared.network.parse.ParseStrategy
import ru.quarevio.shared.network.request.Request

@Serializable
internal class AddNewOrderForPresetCommand(
    val presetId: Long,
    val cityId: String
) : Command<AddNewOrderForPresetCommand.AddOrderResult> {

    /**
     * The variables are produced by serializing this command itself, so the presetId and cityId
     * property names must match the query's variable names; ${'$'} yields a literal dollar sign.
     */
    override val request: Request
        get() = Request.CustomUrlRequest(
            "AddNewOrderForPresetCommand",
            "mutation addNewOrderForPreset(${'$'}presetId: Long!, ${'$'}cityId: String!) " +
                "{ addNewOrderForPreset(presetId: ${'$'}presetId, cityId: ${'$'}cityId) { order { _id } } }",
            ElementProducer.SerializerProducer { json -> json.encodeToJsonElement(serializer(), this) }
        )

    /**
     * Parsing yields null when order or _id is missing or _id is not numeric: "_id": "42" gives
     * AddOrderResult(42), while "abc" gives null.
     */
    override val responseSpec
        get() = ResponseErrorStrategy.DataKeyErrorStrategy(
            "addNewOrderForPreset",
            ParseStrategy.FunctionStrategy { _, jsonElement ->
                jsonElement.jsonObject["order"]?.jsonObject?.get("_id")?.jsonPrimitive?.content
                    ?.toLongOrNull()
                    ?.let { id -> AddOrderResult(id) }
            }
        )

    class AddOrderResult(val orderId: Long)
}
