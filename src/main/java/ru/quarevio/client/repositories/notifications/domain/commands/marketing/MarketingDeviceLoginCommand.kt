/*
 * Builds the GraphQL device login call. The command serializes itself as the query variables, and
 * the reply is read from the deviceLogin entry into NotificationsResponseResult. Both the request
 * and the response spec are built fresh each time their property is read, so the object holds no
 * state beyond its constructor values.
 */
package ru.quarevio.client.repositories.notifications.domain.commands.marketing

import app.graphql2.DeviceLoginQuery
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import ru.quarevio.Command
import kotlinx.serialization.json.encodeToJsonElement
import app.network.response.ResponseErrorStrategy
import ru.quarevio.client.repositories.notifications.domain.data.NotificationsResponseResult
import ru.quarevio.shared.network.parse.ElementProducer
import ru.quarevio.shared.network.parse.ParseStrategy
import ru.quarevio.shared.network.request.Request

@Serializable
class MarketingDeviceLoginCommand(
	@SerialName("token") private val pushToken: String,
	@SerialName("device_type") private val deviceType: String,
	@SerialName("version") private val appVersion: String,
	@SerialName("timezone") private val timeZone: String,
	@SerialName("opt_in") private val marketingNotificationsEnabled: Int,
	@SerialName("opt_in_sys") private val systemNotificationsEnabled: Int,
	@SerialName("kk_id") private val kkId: Int?,
	@SerialName("order_id") private val lastOrderId: Int?,
	@SerialName("dt") private val dateTime: String,
	@SerialName("uuid") private val appsFlyerId: String,
	@SerialName("hash") private val hash: String,
) : Command<NotificationsResponseResult> {

	override val request: Request.GraphQlRequest get() {
		return Request.GraphQlRequest(
			"MarketingDeviceLoginCommand",
			query = DeviceLoginQuery.INSTANCE.query,
			variablesSerializer = ElementProducer.SerializerProducer { json ->
				json.encodeToJsonElement(this)
			}
		)
	}

	override val responseSpec: ResponseErrorStrategy.DataKeyErrorStrategy get() {
		// The answer is taken from the data object under deviceLogin, which must match the field
		// name the query returns.
		return ResponseErrorStrategy.DataKeyErrorStrategy(
			dataKey = "deviceLogin",
			dataParser = ParseStrategy.SerializerStrategy(
				parser = NotificationsResponseResult.serializer()
			)
		)
	}
}
