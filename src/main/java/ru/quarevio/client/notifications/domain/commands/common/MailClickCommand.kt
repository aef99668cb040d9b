/*
 * Describes the mailClick remote command, which carries the identifiers of a clicked mail.
 * toRequestBody puts the object's own JSON form into a WarpRequestBody together with
 * MailClickQueries.query, and getParameters adds no extra parameters. A reply is first decoded by
 * parseResponse into NotificationsResponseResult. checkResponse then reports that result's
 * isSuccess flag, so the two must be called in that order.
 */
package ru.quarevio.client.notifications.domain.commands.common

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.serializer
import ru.quarevio.CommandParameters
import ru.quarevio.Json
import ru.quarevio.MailClickQueries
import ru.quarevio.RemoteCommand
import ru.quarevio.RequestBody
import ru.quarevio.client.notifications.domain.data.NotificationsResponseResult
import ru.quarevio.shared.network.command.WarpRequestBody

@Serializable
internal class MailClickCommand(
    val uuid: String,
    val hash: String,
    @SerialName("mail_id") val mailId: Int?,
    @SerialName("mail_hsh") val mailHash: String?,
    @SerialName("mail_hrf") val mailHref: String?
) : RemoteCommand {

    override fun commandName(): String {
        return "mailClick"
    }

    override fun getParameters(): CommandParameters {
        return CommandParameters.EmptyParameters()
    }

    /**
     * The cast is unchecked, so any object that parseResponse did not produce makes this throw
     * ClassCastException.
     */
    override fun checkResponse(response: Any): Boolean {
        return (response as NotificationsResponseResult).isSuccess
    }

    override fun parseResponse(json: Json, jsonElement: JsonElement): Any {
        return json.decodeFromJsonElement(NotificationsResponseResult.serializer(), jsonElement)
    }

    override fun toRequestBody(json: Json): RequestBody {
        return WarpRequestBody(
            parameters = MailClickQueries.query,
            body = json.encodeToJsonElement(json.serializersModule.serializer(), this)
        )
    }
}
