package ru.quarevio.client.networking.commands.graphql.notifications

import kotlinx.serialization.Serializable
import ru.quarevio.ApiConfig
import ru.quarevio.Command
import ru.quarevio.GraphQlQueryBuilder
import ru.quarevio.RequestVariables
import ru.quarevio.ResponseParser.ResponseDeserializer
import ru.quarevio.client.objects.Push
import ru.quarevio.shared.network.request.Request
import ru.quarevio.shared.network.response.ResponseSpec

@Serializable
class GetNotificationsCommand(
    val uuid: String,
    val hash: String
) : Command<GetNotificationsCommand.GetPushesResult> {

    /**
     * The payload is built lazily from this command's fields, with the operation name supplied by
     * the request context when the request is sent.
     */
    override fun getRequest(): Request = Request.Simple(
        requestName = "GetNotificationsCommand",
        apiUrl = ApiConfig.endpoint,
        variables = RequestVariables.LazySerializedPayload { ctx ->
            GraphQlQueryBuilder.build(GetNotificationsCommand::class.java, ctx.operationName, ctx, this)
        }
    )

    @Serializable data class GetPushesResult(
        val badgesCount: Int,
        val pushes: List<Push>?
    )
    /**
     * The result is read from the "getPush" field, which differs from the request name.
     */
    override fun getResponseType() = ResponseSpec.NamedResponse(
        responseName = "getPush",
        deserializer = ResponseDeserializer(GetPushesResult.serializer())
    )
}
