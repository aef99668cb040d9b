/*
 * Builds a GraphQL query for a user's pushes and badge count from the command's uuid and hash. The
 * reply is parsed from the getPush field into GetPushesResult.
 */
package ru.quarevio.client.networking.commands.graphql.notifications

import app.network.response.ResponseErrorStrategy
import kotlinx.serialization.Serializable
import ru.quarevio.Command
import ru.quarevio.client.objects.Push
import ru.quarevio.shared.network.parse.ElementProducer
import ru.quarevio.shared.network.parse.ParseStrategy
import ru.quarevio.shared.network.request.Request

@Serializable
class GetNotificationsCommand(
    val uuid: String,
    val hash: String
) : Command<GetNotificationsCommand.GetPushesResult> {

    /**
     * A new Request is built on each access. The variables are this command encoded with its
     * generated serializer, so the uuid and hash properties fill $uuid and $hash.
     */
    override val request: Request get() = Request.GraphQlRequest(
        requestName = "GetNotificationsCommand",
        query = "query getPushes(\$uuid: String!, \$hash: String!) {\n" +
            "    getPush(uuid: \$uuid, hash: \$hash) { badgesCount pushes { uuid date text deeplink hsh image read } }\n}",
        variablesSerializer = ElementProducer.SerializerProducer { json -> json.encodeToJsonElement(serializer(), this) }
    )

    /**
     * The badge count is always expected, but pushes may be null in the reply.
     */
    @Serializable data class GetPushesResult(
        val badgesCount: Int,
        val pushes: List<Push>?
    )
    override val responseSpec: ResponseErrorStrategy get() = ResponseErrorStrategy.DataKeyErrorStrategy(
        "getPush",
        ParseStrategy.SerializerStrategy(GetPushesResult.serializer())
    )
}
