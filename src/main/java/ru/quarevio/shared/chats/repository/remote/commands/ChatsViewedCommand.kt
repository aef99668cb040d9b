package ru.quarevio.shared.chats.repository.remote.commands

import kotlinx.serialization.Serializable
import ru.quarevio.ApiMethod
import ru.quarevio.ChatsViewedOperation
import ru.quarevio.Command
import ru.quarevio.GraphQlQueryBuilder
import ru.quarevio.RequestVariables
import ru.quarevio.ResponseParser
import ru.quarevio.shared.network.request.Request
import ru.quarevio.shared.network.response.ResponseSpec

/**
 * Unlike ChatMessageViewedCommand, this carries only orderId and no message ids.
 */
@Serializable
internal class ChatsViewedCommand(
    val orderId: Long
) : Command<ChatsViewedCommand.ChatsViewedResult> {

    @Serializable
    class ChatsViewedResult(
        val published: Boolean
    )

    override fun getRequest(): Request =
        Request.Named(
            name = "ChatsViewedCommand",
            method = ApiMethod.registry.get(ChatsViewedOperation),
            variables = RequestVariables.Computed {
                GraphQlQueryBuilder.build(
                    ChatsViewedCommand::class.java,
                    it.schema,
                    it,
                    this
                )
            }
        )

    /**
     * The key msngrViewed differs from the command name. published is read from the object under
     * that key, so the spelling must match the server field.
     */
    override fun getResponse(): ResponseSpec = ResponseSpec.NamedResponse(
        key = "msngrViewed",
        parser = ResponseParser.Deserializer(ChatsViewedResult.serializer())
    )
}
