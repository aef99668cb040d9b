/*
 * Builds a GraphQL query for the chats of an order and parses the reply as a list of Chat. The
 * orderId property is serialized as the query's only variable, and the response spec reads the
 * messengerChats field with a list serializer, since that field is decoded as an array rather than
 * a single object.
 */
package ru.quarevio.shared.chats.repository.remote.commands

import app.network.response.ResponseErrorStrategy
import ru.quarevio.shared.network.parse.ElementProducer
import ru.quarevio.shared.network.parse.ParseStrategy
import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.ListSerializer
import ru.quarevio.Command
import ru.quarevio.shared.chats.data.models.Chat
import ru.quarevio.shared.network.request.Request

@Serializable
internal class GetMessengerChatsCommand(
    val orderId: Long
) : Command<List<Chat>> {

    override val request: Request
        get() = Request.CustomUrlRequest(
            "GetMessengerChatsCommand",
            "query messengerChats(${'$'}orderId: Long!) { messengerChats(orderId: ${'$'}orderId) { _id type messagesCount unreadMessageCount writable isActive isVisible currentUser { _id status lastOnlineTs } users { _id status lastOnlineTs userMsngrEnrich { userId userType userTypeName name desc phones gender avatars } } lastMessage { _id text isDeleted } msngrEnrich { userId userType userTypeName name desc phones gender avatars rank5Str reviewsCount sort } } }",
            // The variables are taken from this command when the request is built.
            ElementProducer.SerializerProducer { json -> json.encodeToJsonElement(serializer(), this) }
        )

    override val responseSpec: ResponseErrorStrategy
        get() = ResponseErrorStrategy.DataKeyErrorStrategy("messengerChats", ParseStrategy.SerializerStrategy(ListSerializer(Chat.serializer())))
}
