package ru.quarevio.client.usecases.notificationscount.internal

import app.graphql2.ReadPushesQuery
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.encodeToJsonElement
import network.NetworkRequest2
import app.network.response.ResponseErrorStrategy
import ru.quarevio.shared.network.parse.ElementProducer
import ru.quarevio.shared.network.parse.ParseStrategy
import ru.quarevio.shared.network.request.Request

@Serializable
internal class ReadNotificationsCommand(
    @SerialName("uuid") private val appsFlyerId: String,
    private val hash: String
) : NetworkRequest2 {

    override val request: Request.GraphQlRequest get() = Request.GraphQlRequest(
        operationName = "ReadNotificationsCommand",
        query = ReadPushesQuery.query,
        variables = ElementProducer.FromJson { json ->
            json.encodeToJsonElement(this@ReadNotificationsCommand)
        }
    )

    override fun errorStrategy() = ResponseErrorStrategy.DataKeyErrorStrategy(
        selector = "readPush",
        parseStrategy = ParseStrategy.SerializerStrategy(ReadNotificationsResult.serializer())
    )

    @Serializable
    class ReadNotificationsResult(
        @SerialName("readPushesCount") private val readNotificationsCount: Int?
    )

}
