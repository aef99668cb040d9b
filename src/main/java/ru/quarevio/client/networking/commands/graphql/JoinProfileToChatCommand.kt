package ru.quarevio.client.networking.commands.graphql

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import ru.quarevio.ApiMethod
import ru.quarevio.Command
import ru.quarevio.Endpoint
import ru.quarevio.GraphQlQueryBuilder
import ru.quarevio.RequestVariables
import ru.quarevio.ResponseParser
import ru.quarevio.shared.network.request.Request
import ru.quarevio.shared.network.response.ResponseSpec

@Serializable
public class JoinProfileToChatCommand(
    val profileId: String,
    val profileJoinMode: String?,
    val orderId: Long

) : Command<String> {

    @Serializable
    class JoinProfileToMsgrSurrogat(
        val chat: JoinProfileToChatCommand.ChatSurrogat?
    )

    @Serializable
    class ChatSurrogat(
        @SerialName("_id")
        val chatId: String
    )

    override fun getRequest(): Request {
        /**
         * Variables are serialized from this command's own fields, using the json instance
         * supplied at send time.
         */
        return Request.Named("JoinProfileToChatCommand", Endpoint.of(ApiMethod.GRAPHQL), RequestVariables.LazySerializedPayload { json ->
            GraphQlQueryBuilder.encodeVariables(JoinProfileToChatCommand::class.java, json.serializersModule, json, this)
        })
    }

    override fun getResponseHandler(): ResponseSpec<String> {
        // Must match the response field name "joinProfileToMsngr" exactly; only its chat id is
        // kept.
        return ResponseSpec.Field("joinProfileToMsngr", ResponseParser.ResponseHandler { json, element ->
            val x = json.decodeFromJsonElement(JoinProfileToMsgrSurrogat.serializer(), element).chat
            // A missing chat yields null rather than an error.
            if (x != null) x.chatId else null;
        })
    }


}
