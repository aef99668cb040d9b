package ru.quarevio.client.networking.commands.graphql

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import app.network.response.ResponseErrorStrategy
import ru.quarevio.Command
import ru.quarevio.shared.network.parse.ElementProducer
import ru.quarevio.shared.network.parse.ParseStrategy
import ru.quarevio.shared.network.request.Request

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

    override val request: Request get() {
        /**
         * Variables are serialized from this command's own fields, using the json instance
         * supplied at send time.
         */
        return Request.CustomUrlRequest("JoinProfileToChatCommand", QUERY, ElementProducer.SerializerProducer { json ->
            json.encodeToJsonElement(serializer(), this)
        })
    }

    override val responseSpec: ResponseErrorStrategy get() {
        // Must match the response field name "joinProfileToMsngr" exactly; only its chat id is
        // kept.
        return ResponseErrorStrategy.DataKeyErrorStrategy("joinProfileToMsngr", ParseStrategy.FunctionStrategy { json, element ->
            val x = json.decodeFromJsonElement(JoinProfileToMsgrSurrogat.serializer(), element).chat
            // A missing chat yields null rather than an error.
            if (x != null) x.chatId else null;
        })
    }

    companion object {
        private const val QUERY = """mutation joinProfileToMsngr(${'$'}profileId: String!, ${'$'}profileJoinMode: String, ${'$'}orderId: Long!) {
  joinProfileToMsngr(profileId: ${'$'}profileId, profileJoinMode: ${'$'}profileJoinMode, orderId: ${'$'}orderId) { chat { _id } }
}"""
    }
}
