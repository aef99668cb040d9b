/*
 * Reports a push open with the same fields and wire keys as the delivery command, but with the
 * PushOpenQuery text and the "pushOpen" response key. The serialized fields form the request
 * variables.
 */
package ru.quarevio.client.repositories.notifications.domain.commands.common

import app.graphql2.PushOpenQuery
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
 * hash has no SerialName, so its key is the property name "hash"; the other fields use the short
 * keys given.
 */
@Serializable
internal class PushOpenCommand(
    @SerialName("uuid") private val appsFlyerId: String,
    @SerialName("dt") private val dateTime: String,
    @SerialName("push_hsh") private val pushHash: String,
    private val hash: String
) : Command<NotificationsResponseResult> {

    override val request: Request.GraphQlRequest
        get() {
            // The lambda receives the Json to use and encodes this command, so that Json's
            // configuration decides the exact output.
            return Request.GraphQlRequest(
                "PushOpenCommand",
                PushOpenQuery.INSTANCE.query,
                ElementProducer.SerializerProducer { json: Json -> json.encodeToJsonElement(this) }
            )
        }

    override val responseSpec: ResponseErrorStrategy.DataKeyErrorStrategy
        get() {
            return ResponseErrorStrategy.DataKeyErrorStrategy(
                "pushOpen",
                ParseStrategy.SerializerStrategy(NotificationsResponseResult.serializer())
            )
        }
}
