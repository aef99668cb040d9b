/*
 * Reports push delivery as a GraphQL command built from this object's serialized fields. The reply
 * is read from the "pushDelivered" data key as a NotificationsResponseResult. Request and
 * responseSpec are rebuilt on every access.
 */
package ru.quarevio.client.repositories.notifications.domain.commands.common

import app.graphql2.PushDeliveredQuery
import kotlinx.serialization.json.Json
import ru.quarevio.Command
import app.network.response.ResponseErrorStrategy
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.encodeToJsonElement
import ru.quarevio.client.repositories.notifications.domain.data.NotificationsResponseResult
import ru.quarevio.shared.network.parse.ElementProducer
import ru.quarevio.shared.network.parse.ParseStrategy
import ru.quarevio.shared.network.request.Request

/**
 * All four fields are non-null strings; dateTime goes out as "dt" and is sent as given, with no
 * format check here.
 */
@Serializable
internal class PushDeliveredCommand(
    @SerialName("uuid") private val appsFlyerId: String,
    @SerialName("dt") private val dateTime: String,
    @SerialName("push_hsh") private val pushHash: String,
    private val hash: String
) : Command<NotificationsResponseResult> {

    override val request: Request.GraphQlRequest
        get() {
            return Request.GraphQlRequest(
                "PushDeliveredCommand",
                PushDeliveredQuery.INSTANCE.query,
                ElementProducer.SerializerProducer { json: Json -> json.encodeToJsonElement(this) }
            )
        }

    override val responseSpec: ResponseErrorStrategy.DataKeyErrorStrategy
        get() {
            // The response element under "pushDelivered" is decoded with the serializer generated
            // for NotificationsResponseResult.
            return ResponseErrorStrategy.DataKeyErrorStrategy(
                "pushDelivered",
                ParseStrategy.SerializerStrategy(NotificationsResponseResult.serializer())
            )
        }
}
