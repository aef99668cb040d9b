package ru.quarevio.client.repository.abandon.datasource.remote

import kotlinx.serialization.Serializable
import ru.quarevio.ApiMethod
import ru.quarevio.ApiMethodType
import ru.quarevio.Command
import ru.quarevio.GraphQlQueryBuilder
import ru.quarevio.RequestVariables
import ru.quarevio.ResponseParser
import ru.quarevio.shared.network.request.Request
import ru.quarevio.shared.network.response.ResponseSpec

/**
 * Serializable so GraphQlQueryBuilder can encode this instance, including sessionId, into the
 * request payload.
 */
@Serializable
class SessionHideForMobileAppBlocksCommand(
    val sessionId: String
) : Command<SessionHideForMobileAppBlocksCommand.CommandResult> {

    override fun getRequest(): Request {
        return Request.Named(
            "SessionHideForMobileAppBlocksCommand",
            ApiMethod.registry.find(ApiMethodType),
            RequestVariables.LazySerializedPayload { context ->
                GraphQlQueryBuilder.encode(
                    SessionHideForMobileAppBlocksCommand::class.java,
                    context.serializersModule,
                    context,
                    this
                )
            }
        )
    }

    override fun getResponseSpec(): ResponseSpec {
        return ResponseSpec.NamedResponse(
            "setSessionHideForMobileAppBlocks",
            ResponseParser.ResponseDeserializer(CommandResult.serializer())
        )
    }

    /**
     * success is what hideSession returns to its caller.
     */
    @Serializable
    class CommandResult(val success: Boolean)

}
