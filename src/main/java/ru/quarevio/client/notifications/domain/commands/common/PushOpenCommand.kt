/*
 * Describes the pushOpen remote command, which reports that a push identified by its hash was
 * opened at a given time. toRequestBody pairs PushOpenQueries.query with the object's serialized
 * form. parseResponse decodes the reply into NotificationsResponseResult, and checkResponse then
 * returns its isSuccess flag.
 */
package ru.quarevio.client.notifications.domain.commands.common

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.serializer
import ru.quarevio.CommandParameters
import ru.quarevio.Json
import ru.quarevio.PushOpenQueries
import ru.quarevio.RemoteCommand
import ru.quarevio.RequestBody
import ru.quarevio.client.notifications.domain.data.NotificationsResponseResult
import ru.quarevio.shared.network.command.WarpRequestBody

@Serializable
internal class PushOpenCommand(
    val uuid: String,
    @SerialName("dt") val dateTime: String,
    @SerialName("push_hsh") val pushHash: String,
    val hash: String
) : RemoteCommand {

    override fun commandName(): String {
        return "pushOpen"
    }

    override fun getParameters(): CommandParameters {
        return CommandParameters.EmptyParameters()
    }

    /**
     * Relies on receiving the object from parseResponse, because any other type makes the cast
     * throw.
     */
    override fun checkResponse(response: Any): Boolean {
        return (response as NotificationsResponseResult).isSuccess
    }

    override fun parseResponse(json: Json, jsonElement: JsonElement): Any {
        return json.decodeFromJsonElement(NotificationsResponseResult.serializer(), jsonElement)
    }

    override fun toRequestBody(json: Json): RequestBody {
        return WarpRequestBody(
            parameters = PushOpenQueries.query,
            body = json.encodeToJsonElement(json.serializersModule.serializer(), this)
        )
    }
}
