/*
 * Sends the showMoreProfiles GraphQL mutation for one order, using the command's own serialized
 * fields as variables. The preps list is read from the reply's showMoreProfiles entry.
 */
package ru.quarevio.shared.chats.repository.remote.commands

import app.network.response.ResponseErrorStrategy
import ru.quarevio.shared.network.parse.ElementProducer
import ru.quarevio.shared.network.parse.ParseStrategy
import kotlinx.serialization.Serializable
import ru.quarevio.Command
import ru.quarevio.shared.network.request.Request

/**
 * orderId is encoded under the key orderId, which must match $orderId in the mutation.
 */
@Serializable
class ShowMoreChatsCommand(
    val orderId: Long
) : Command<ShowMoreChatsCommand.ShowMoreChatsResult> {

    @Serializable
    class ShowMoreChatsResult(
        val preps: List<String>
    )

    override val request: Request
        get() = Request.CustomUrlRequest(
            "ShowMoreChatsCommand",
            "mutation showMoreProfiles(${'$'}orderId: Long!) { showMoreProfiles(orderId: ${'$'}orderId) { preps } }",
            // The variables are taken from this command when the request is built.
            ElementProducer.SerializerProducer { json -> json.encodeToJsonElement(serializer(), this) }
        )

    /**
     * The key is showMoreProfiles, the mutation's field name, not the class name.
     */
    override val responseSpec: ResponseErrorStrategy
        get() = ResponseErrorStrategy.DataKeyErrorStrategy("showMoreProfiles", ParseStrategy.SerializerStrategy(ShowMoreChatsResult.serializer()))
}
