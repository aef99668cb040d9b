/*
 * Builds the GraphQL request that asks for a notifications count and says how the reply is read
 * into a count. The command serializes itself to fill in the query variables. The request and the
 * response spec are getters, so each access builds a new object.
 */
package ru.quarevio.client.usecases.notificationscount.internal

import app.graphql2.PushesCountQuery
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.encodeToJsonElement
import ru.quarevio.Command
import app.network.response.ResponseErrorStrategy
import ru.quarevio.shared.network.parse.ElementProducer
import ru.quarevio.shared.network.parse.ParseStrategy
import ru.quarevio.shared.network.request.Request

@Serializable
internal class GetNotificationsCountCommand(
    @SerialName("uuid") private val appsFlyerId: String,
    private val hash: String
) : Command<GetNotificationsCountCommand.NotificationsCountResult> {

    /**
     * Only the two constructor properties have backing fields, so encoding this object gives the
     * variables uuid and hash. The getter-only members request and responseSpec are left out.
     */
    override val request: Request.GraphQlRequest get() = Request.GraphQlRequest(
        requestName = "GetNotificationsCountCommand",
        query = PushesCountQuery.INSTANCE.query,
        variablesSerializer = ElementProducer.SerializerProducer { json ->
            json.encodeToJsonElement(this@GetNotificationsCountCommand)
        }
    )

    /**
     * The reply is parsed under the data key getPush into a NotificationsCountResult, which
     * carries the badgesCount field.
     */
    override val responseSpec get() = ResponseErrorStrategy.DataKeyErrorStrategy(
        dataKey = "getPush",
        dataParser = ParseStrategy.SerializerStrategy(NotificationsCountResult.serializer())
    )

    @Serializable
    class NotificationsCountResult(
        @SerialName("badgesCount") val notificationsCount: Int
    )

}
