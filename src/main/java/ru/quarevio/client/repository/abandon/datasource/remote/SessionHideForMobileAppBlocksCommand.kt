/*
 * Describes the GraphQL mutation that hides one session. The request carries the operation name
 * and the mutation text, and it encodes this command as the variables. The response spec reads the
 * result under the mutation's field name into CommandResult.
 */
package ru.quarevio.client.repository.abandon.datasource.remote

import app.network.response.ResponseErrorStrategy
import kotlinx.serialization.Serializable
import ru.quarevio.Command
import ru.quarevio.shared.network.parse.ElementProducer
import ru.quarevio.shared.network.parse.ParseStrategy
import ru.quarevio.shared.network.request.Request

/**
 * Serializable so that this instance, with its sessionId, is the request's variables.
 */
@Serializable
class SessionHideForMobileAppBlocksCommand(
    val sessionId: String
) : Command<SessionHideForMobileAppBlocksCommand.CommandResult> {

    /**
     * A new Request is built on each read. ${'$'} writes a literal dollar sign, so sessionId stays
     * a GraphQL variable rather than becoming a Kotlin string template.
     */
    override val request: Request
        get() = Request.CustomUrlRequest(
            "SessionHideForMobileAppBlocksCommand",
            "mutation setSessionHideForMobileAppBlocks(${'$'}sessionId: String!) " +
                "{ setSessionHideForMobileAppBlocks(sessionId: ${'$'}sessionId) { success } }",
            ElementProducer.SerializerProducer { json -> json.encodeToJsonElement(serializer(), this) }
        )

    /**
     * This key has to match the field named in the mutation text, or the result is not found.
     */
    override val responseSpec: ResponseErrorStrategy
        get() = ResponseErrorStrategy.DataKeyErrorStrategy(
            "setSessionHideForMobileAppBlocks",
            ParseStrategy.SerializerStrategy(CommandResult.serializer())
        )

    /**
     * Holds the single success field that the mutation selects.
     */
    @Serializable
    class CommandResult(val success: Boolean)

}
