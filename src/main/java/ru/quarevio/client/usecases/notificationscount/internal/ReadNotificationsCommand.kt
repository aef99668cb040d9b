/*
 * Builds the GraphQL request that marks notifications as read and says how the reply is read. The
 * variables uuid and hash come from serializing the command itself, the same way as in the count
 * command.
 */
package ru.quarevio.client.usecases.notificationscount.internal

import app.graphql2.ReadPushesQuery
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.encodeToJsonElement
import ru.quarevio.Command
import app.network.response.ResponseErrorStrategy
import ru.quarevio.shared.network.parse.ElementProducer
import ru.quarevio.shared.network.parse.ParseStrategy
import ru.quarevio.shared.network.request.Request

@Serializable
internal class ReadNotificationsCommand(
    @SerialName("uuid") private val appsFlyerId: String,
    private val hash: String
) : Command<ReadNotificationsCommand.ReadNotificationsResult> {

    /**
     * This is a getter, so each access builds a new request. Encoding this object gives only the
     * uuid and hash constructor fields.
     */
    override val request: Request.GraphQlRequest get() = Request.GraphQlRequest(
        requestName = "ReadNotificationsCommand",
        query = ReadPushesQuery.INSTANCE.query,
        variablesSerializer = ElementProducer.SerializerProducer { json ->
            json.encodeToJsonElement(this@ReadNotificationsCommand)
        }
    )

    /**
     * The reply is parsed under the data key readPush into a ReadNotificationsResult.
     */
    override val responseSpec get() = ResponseErrorStrategy.DataKeyErrorStrategy(
        dataKey = "readPush",
        dataParser = ParseStrategy.SerializerStrategy(ReadNotificationsResult.serializer())
    )

    /**
     * Unlike the count result, this field is a nullable Int. A null readPushesCount decodes to
     * null instead of failing.
     */
    @Serializable
    class ReadNotificationsResult(
        @SerialName("readPushesCount") val readNotificationsCount: Int?
    )

}
