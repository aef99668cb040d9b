/*
 * Builds a remote command that sends an update of an already registered device's version,
 * timezone, opt-in flags, timestamp, uuid and hash. It follows the same flow as the login command:
 * it serializes itself into the variables of a fixed update query and decodes the reply into
 * NotificationsResponseResult.
 */
package ru.quarevio.client.notifications.domain.commands.marketing

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.serializer
import ru.quarevio.CommandParameters
import ru.quarevio.Json
import ru.quarevio.MarketingDeviceUpdateQuery
import ru.quarevio.RemoteCommand
import ru.quarevio.RequestBody
import ru.quarevio.client.notifications.domain.data.NotificationsResponseResult
import ru.quarevio.shared.network.command.WarpRequestBody

/**
 * Unlike the login command, it carries no token, device type or optional ids.
 */
@Serializable
class MarketingDeviceUpdateCommand(
    @SerialName(value = "version")
    val version: String,

    @SerialName(value = "timezone")
    val timezone: String,

    @SerialName(value = "opt_in")
    val optIn: Int,

    @SerialName(value = "opt_in_sys")
    val optInSys: Int,

    @SerialName(value = "dt")
    val dateTime: String,

    @SerialName(value = "uuid")
    val uuid: String,

    @SerialName(value = "hash")
    val hash: String,
) : RemoteCommand {

    override fun commandName() = "deviceUpdate"

    /**
     * This only works on the object returned by parseResponse, since a null or any other type
     * makes the cast throw.
     */
    override fun isSuccess(result: Any?) = (result as NotificationsResponseResult).isSuccess

    override fun getParameters() = CommandParameters.EmptyParameters()

    /**
     * The variables are this command encoded with its own serializer, keyed by the SerialName
     * values.
     */
    override fun toRequestBody(json: Json): RequestBody = WarpRequestBody(
        query = MarketingDeviceUpdateQuery.query,
        variables = json.encodeToJsonElement(json.serializersModule.serializer<MarketingDeviceUpdateCommand>(), this),
    )

    override fun parseResponse(json: Json, body: JsonElement): Any = json.decodeFromJsonElement(
        NotificationsResponseResult.serializer(),
        body
    )
}
