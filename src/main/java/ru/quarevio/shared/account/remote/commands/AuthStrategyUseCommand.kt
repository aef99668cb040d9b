package ru.quarevio.shared.account.remote.commands

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.jsonObject
import ru.quarevio.AuthStrategyUseQueries
import ru.quarevio.Command
import ru.quarevio.GraphQlQueryBuilder
import ru.quarevio.QueryRenderer
import ru.quarevio.RequestVariables
import ru.quarevio.ResponseParser
import ru.quarevio.shared.account.data.AuthStrategyUseMethodType
import ru.quarevio.shared.account.data.payload.AuthStrategyStepPayload
import ru.quarevio.shared.account.data.result.AuthStrategyUseResponse
import ru.quarevio.shared.network.request.Request
import ru.quarevio.shared.network.response.ResponseSpec

/**
 * Serialized whole, like AuthStrategyStartCommand; the command itself is passed to
 * GraphQlQueryBuilder, and a null payload is passed through unchanged.
 */
@Serializable
class AuthStrategyUseCommand(
    val method: AuthStrategyUseMethodType,
    val payload: AuthStrategyStepPayload?,
    val strategyDescriptor: String
) : Command<AuthStrategyUseResponse> {

    override val request: Request
        get() = Request.Named(
            operationName = "AuthStrategyUseCommand",
            query = QueryRenderer.render(AuthStrategyUseQueries.query),
            variables = RequestVariables.LazySerializedPayload { context ->
                GraphQlQueryBuilder.build(AuthStrategyUseCommand::class.java, context.operationName, context, this)
            }
        )

    /**
     * With key null, the handler reads "authStrategyUse" itself, so a missing key or an explicit
     * JSON null yields a null result instead of a decode failure.
     */
    override val responseHandler: ResponseSpec
        get() = ResponseSpec.NamedResponse(
            key = null,
            parser = ResponseParser.ResponseHandler { context, response ->
                response.jsonObject["authStrategyUse"]
                    ?.takeIf { it !is JsonNull }
                    ?.let { context.decode(AuthStrategyUseResponse.serializer(), it) }
            }
        )
}
