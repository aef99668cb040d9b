package ru.quarevio.client.usecases.notificationscount.internal

import app.graphql2.PushesCountQuery
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.encodeToJsonElement
import network.NetworkRequest2
import app.network.response.ResponseErrorStrategy
import ru.quarevio.shared.network.parse.ElementProducer
import ru.quarevio.shared.network.parse.ParseStrategy
import ru.quarevio.shared.network.request.Request

@Serializable
internal class GetNotificationsCountCommand(
    @SerialName("uuid") private val appsFlyerId: String,
    private val hash: String
) : NetworkRequest2 {

    override val request: Request.GraphQlRequest get() = Request.GraphQlRequest(
        operationName = "GetNotificationsCountCommand",
        query = PushesCountQuery.query,
        variables = ElementProducer.FromJson { json ->
            json.encodeToJsonElement(this@GetNotificationsCountCommand)
        }
    )

    override fun errorStrategy() = ResponseErrorStrategy.DataKeyErrorStrategy(
        selector = "getPush",
        parseStrategy = ParseStrategy.SerializerStrategy(NotificationsCountResult.serializer())
    )

    @Serializable
    class NotificationsCountResult(
        @SerialName("badgesCount") val notificationsCount: Int
    )

}
