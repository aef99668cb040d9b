package ru.quarevio.shared.chats.repository.remote.commands

import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.ListSerializer
import ru.quarevio.ApiMethod
import ru.quarevio.Command
import ru.quarevio.GetMessengerChatsOperation
import ru.quarevio.GraphQlQueryBuilder
import ru.quarevio.RequestVariables
import ru.quarevio.ResponseParser
import ru.quarevio.shared.chats.data.models.Chat
import ru.quarevio.shared.network.request.Request
import ru.quarevio.shared.network.response.ResponseSpec

@Serializable
internal class GetMessengerChatsCommand(
    val orderId: Long
) : Command<List<Chat>> {

    /**
     * The name is a string literal, so renaming the class does not change it.
     */
    override fun getRequest(): Request =
        Request.Named(
            name = "GetMessengerChatsCommand",
            method = ApiMethod.registry.get(GetMessengerChatsOperation),
            variables = RequestVariables.Computed {
                GraphQlQueryBuilder.build(
                    GetMessengerChatsCommand::class.java,
                    it.schema,
                    it,
                    this
                )
            }
        )

    /**
     * Expects a JSON array under messengerChats, with each element parsed by Chat's serializer. An
     * empty array yields an empty list.
     */
    override fun getResponse(): ResponseSpec = ResponseSpec.NamedResponse(
        key = "messengerChats",
        parser = ResponseParser.Deserializer(ListSerializer(Chat.serializer()))
    )
}
