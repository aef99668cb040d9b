package ru.quarevio.shared.chats.repository.remote.commands

import kotlinx.serialization.Serializable
import ru.quarevio.Command
import ru.quarevio.GraphQlQueryBuilder
import ru.quarevio.OperationRegistryEntry
import ru.quarevio.RequestVariables
import ru.quarevio.ResponseParser
import ru.quarevio.ShowMoreChatsOperation
import ru.quarevio.shared.network.request.Request
import ru.quarevio.shared.network.response.ResponseSpec

@Serializable
class ShowMoreChatsCommand(
    val orderId: Long
) : Command<ShowMoreChatsCommand.ShowMoreChatsResult> {

    /**
     * An empty preps list decodes without error. A missing preps field fails, because the property
     * has no default.
     */
    @Serializable
    class ShowMoreChatsResult(
        val preps: List<String>
    )

    override fun getRequest(): Request {
        return Request.Named(
            "ShowMoreChatsCommand",
            OperationRegistryEntry.create(ShowMoreChatsOperation.instance),
            // The variables are taken from this command when the request is built.
            RequestVariables.LazySerializedPayload { context ->
                GraphQlQueryBuilder.build(
                    ShowMoreChatsCommand::class.java,
                    context.target,
                    context,
                    this,
                )
            }
        )
    }

    /**
     * The result is read under showMoreProfiles, not under a name matching ShowMoreChatsCommand.
     */
    override fun getResponseType(): ResponseSpec {
        return ResponseSpec.NamedResponse(
            "showMoreProfiles",
            ResponseParser.ResponseDeserializer(ShowMoreChatsResult.serializer())
        )
    }
}
