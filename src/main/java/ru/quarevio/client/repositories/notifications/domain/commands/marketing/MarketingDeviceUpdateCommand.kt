/*
 * Builds the GraphQL device update call. Its payload is a subset of the login command's: it has no
 * push token, device type or the two nullable ids. The object serializes itself as the query
 * variables, and the answer is parsed from the deviceUpdate entry into the same
 * NotificationsResponseResult type.
 */
package ru.quarevio.client.repositories.notifications.domain.commands.marketing

import app.graphql2.DeviceUpdateQuery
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
class MarketingDeviceUpdateCommand(
	@SerialName("version") private val appVersion: String,
	@SerialName("timezone") private val timeZone: String,
	@SerialName("opt_in") private val marketingNotificationsEnabled: Int,
	@SerialName("opt_in_sys") private val systemNotificationsEnabled: Int,
	@SerialName("dt") private val dateTime: String,
	@SerialName("uuid") private val appsFlyerId: String,
	@SerialName("hash") private val hash: String,
) : Command<NotificationsResponseResult> {

	override val request: Request.GraphQlRequest get() {
		return Request.GraphQlRequest(
			"MarketingDeviceUpdateCommand",
			query = DeviceUpdateQuery.INSTANCE.query,
			variablesSerializer = ElementProducer.SerializerProducer { json ->
				json.encodeToJsonElement(this)
			}
		)
	}

	override val responseSpec: ResponseErrorStrategy.DataKeyErrorStrategy get() {
		// Parsing looks for the payload under deviceUpdate. That key has to match the field the
		// DeviceUpdateQuery returns.
		return ResponseErrorStrategy.DataKeyErrorStrategy(
			dataKey = "deviceUpdate",
			dataParser = ParseStrategy.SerializerStrategy(
				parser = NotificationsResponseResult.serializer()
			)
		)
	}
}
