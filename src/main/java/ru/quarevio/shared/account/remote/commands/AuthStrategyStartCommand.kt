package ru.quarevio.shared.account.remote.commands

import kotlinx.serialization.Serializable
import ru.quarevio.AuthStrategyStartQueries
import ru.quarevio.Command
import ru.quarevio.GraphQlQueryBuilder
import ru.quarevio.QueryRenderer
import ru.quarevio.RequestVariables
import ru.quarevio.ResponseParser
import ru.quarevio.shared.account.data.AuthStrategyInitialState
import ru.quarevio.shared.account.data.result.AuthStrategyUseResponse
import ru.quarevio.shared.network.request.Request
import ru.quarevio.shared.network.response.ResponseSpec

/**
 * Marked Serializable because the request passes the command itself to GraphQlQueryBuilder, so
 * type and initialState are what the builder serializes.
 */
@Serializable
class AuthStrategyStartCommand(
    val type: String,
    val initialState: AuthStrategyInitialState
) : Command<AuthStrategyUseResponse> {

    /**
     * Each access builds a new Request; variables are serialized lazily, only once a context is
     * supplied.
     */
    override val request: Request
        get() = Request.Named(
            operationName = "AuthStrategyStartCommand",
            query = QueryRenderer.render(AuthStrategyStartQueries.query),
            variables = RequestVariables.LazySerializedPayload { context ->
                GraphQlQueryBuilder.build(AuthStrategyStartCommand::class.java, context.operationName, context, this)
            }
        )

    /**
     * Reads "authStrategyStart" and decodes it as AuthStrategyUseResponse, the same result type as
     * AuthStrategyUseCommand.
     */
    override val responseHandler: ResponseSpec
        get() = ResponseSpec.NamedResponse(
            key = "authStrategyStart",
            parser = ResponseParser.ResponseDeserializer(
                serializer = AuthStrategyUseResponse.serializer(),
            )
        )
}
