package ru.quarevio.client.repositories.user.commands

import kotlinx.serialization.Serializable
import ru.quarevio.ApiMethod
import ru.quarevio.Command
import ru.quarevio.GraphQlQueryBuilder
import ru.quarevio.RequestContext
import ru.quarevio.RequestVariables
import ru.quarevio.RequireCheckEmailEndpoint
import ru.quarevio.ResponseParser
import ru.quarevio.shared.network.request.Request
import ru.quarevio.shared.network.response.ResponseSpec

/**
 * The result comes from the "requireCheckEmail" field of the response, parsed into
 * RequireCheckEmailResult.
 */
@Serializable
class RequireCheckEmailNetworkCommand(val email: String) : Command<RequireCheckEmailNetworkCommand.RequireCheckEmailResult> {

    /**
     * The variables are built lazily from the RequestContext, so the format is chosen when the
     * request runs, and this command, including email, is passed in.
     */
    override val request: Request
        get() = Request.Query(
            "RequireCheckEmailNetworkCommand",
            ApiMethod.INSTANCE.forEndpoint(RequireCheckEmailEndpoint.INSTANCE),
            RequestVariables.Lazy { context: RequestContext ->
                GraphQlQueryBuilder.build(RequireCheckEmailNetworkCommand::class.java, context.format, context, this)
            })

    override val responseHandler: ResponseSpec<RequireCheckEmailResult>
        get() = ResponseSpec.Named(
            "requireCheckEmail",
            ResponseParser.Serializer(RequireCheckEmailResult.serializer())
        )

    @Serializable
    class RequireCheckEmailResult(val sent: Boolean)
}
