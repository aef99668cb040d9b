/*
 * Describes the pushDelivered remote command, which reports that a push identified by its hash
 * reached the device at a given time. toRequestBody pairs PushDeliveredQueries.query with the
 * object's serialized form. parseResponse decodes the reply into NotificationsResponseResult, and
 * checkResponse, which must run after it, returns that result's isSuccess.
 */
package ru.quarevio.client.notifications.domain.commands.common

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.serializer
import ru.quarevio.CommandParameters
import ru.quarevio.Json
import ru.quarevio.PushDeliveredQueries
import ru.quarevio.RemoteCommand
import ru.quarevio.RequestBody
import ru.quarevio.client.notifications.domain.data.NotificationsResponseResult
import ru.quarevio.shared.network.command.WarpRequestBody

@Serializable
internal class PushDeliveredCommand(
    val uuid: String,
    @SerialName("dt") val dateTime: String,
    @SerialName("push_hsh") val pushHash: String,
    val hash: String
) : RemoteCommand {

    override fun commandName(): String {
        return "pushDelivered"
    }

    override fun getParameters(): CommandParameters {
        return CommandParameters.EmptyParameters()
    }

    override fun checkResponse(response: Any): Boolean {
        return (response as NotificationsResponseResult).isSuccess
    }

    override fun parseResponse(json: Json, jsonElement: JsonElement): Any {
        return json.decodeFromJsonElement(NotificationsResponseResult.serializer(), jsonElement)
    }

    override fun toRequestBody(json: Json): RequestBody {
        return WarpRequestBody(
            parameters = PushDeliveredQueries.query,
            body = json.encodeToJsonElement(json.serializersModule.serializer(), this)
        )
    }
}
