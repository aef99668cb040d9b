/*
 * Builds a remote command that sends a device login as query variables and reads the reply as
 * NotificationsResponseResult. toRequestBody serializes the command itself into the variables of
 * the fixed login query. parseResponse decodes the response body. isSuccess expects the object
 * parseResponse returned, so it must be called on that result.
 */
package ru.quarevio.client.notifications.domain.commands.marketing

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.serializer
import ru.quarevio.CommandParameters
import ru.quarevio.Json
import ru.quarevio.MarketingDeviceLoginQuery
import ru.quarevio.RemoteCommand
import ru.quarevio.RequestBody
import ru.quarevio.client.notifications.domain.data.NotificationsResponseResult
import ru.quarevio.shared.network.command.WarpRequestBody

/**
 * The generated serializer names each property by its SerialName, so these strings are the
 * variable keys the query receives. kkId and orderId are the only properties that may be null.
 */
@Serializable
class MarketingDeviceLoginCommand(
    @SerialName(value = "token")
    val token: String,

    @SerialName(value = "device_type")
    val deviceType: String,

    @SerialName(value = "version")
    val version: String,

    @SerialName(value = "timezone")
    val timezone: String,

    @SerialName(value = "opt_in")
    val optIn: Int,

    @SerialName(value = "opt_in_sys")
    val optInSys: Int,

    @SerialName(value = "kk_id")
    val kkId: Int?,

    @SerialName(value = "order_id")
    val orderId: Int?,

    @SerialName(value = "dt")
    val dateTime: String,

    @SerialName(value = "uuid")
    val uuid: String,

    @SerialName(value = "hash")
    val hash: String,
) : RemoteCommand {

    override fun commandName() = "deviceLogin"

    /**
     * The unchecked cast throws for null or for any result not produced by parseResponse.
     */
    override fun isSuccess(result: Any?) = (result as NotificationsResponseResult).isSuccess

    /**
     * No separate parameters are sent; all data travels in the request body.
     */
    override fun getParameters() = CommandParameters.EmptyParameters()

    /**
     * The serializer is looked up through the given Json's serializersModule, so encoding follows
     * that instance's configuration.
     */
    override fun toRequestBody(json: Json): RequestBody = WarpRequestBody(
        query = MarketingDeviceLoginQuery.query,
        variables = json.encodeToJsonElement(
            json.serializersModule.serializer<MarketingDeviceLoginCommand>(),
            this
        ),
    )

    override fun parseResponse(json: Json, body: JsonElement): Any = json.decodeFromJsonElement(
        NotificationsResponseResult.serializer(),
        body
    )
}
