/*
 * Starts an auth strategy over the network and decodes its reply. The request's variables come
 * from serializing this command itself. The reply is read from the "authStrategyStart" data key
 * and decoded as a polymorphic AuthStrategyUseResponse.
 */
package ru.quarevio.shared.account.remote.commands

import app.network.response.ResponseErrorStrategy
import ru.quarevio.shared.network.parse.ElementProducer
import ru.quarevio.shared.network.parse.ParseStrategy
import kotlinx.serialization.json.Json
import kotlinx.serialization.Serializable
import ru.quarevio.AuthStrategyStartQueries
import ru.quarevio.Command
import ru.quarevio.shared.account.data.AuthStrategyInitialState
import ru.quarevio.shared.account.data.result.AuthStrategyUseResponse
import ru.quarevio.shared.network.request.Request

/**
 * Marked Serializable because the request serializes the command itself, so type and initialState
 * are the request's variables.
 */
@Serializable
class AuthStrategyStartCommand(
    val type: String,
    val initialState: AuthStrategyInitialState
) : Command<AuthStrategyUseResponse> {

    /**
     * A new Request is built on each access. The serializer lambda captures this command, so the
     * current type and initialState become the variables.
     */
    override val request: Request
        get() = Request.CustomUrlRequest(
            requestName = "AuthStrategyStartCommand",
            query = AuthStrategyStartQueries.query,
            variablesSerializer = ElementProducer.SerializerProducer { context ->
                context.encodeToJsonElement(serializer(), this)
            }
        )

    /**
     * Json(json) { } makes a Json that inherits the supplied configuration but uses "__typename"
     * as the class discriminator, so that field picks the AuthStrategyUseResponse subtype.
     */
    override val responseSpec: ResponseErrorStrategy
        get() = ResponseErrorStrategy.DataKeyErrorStrategy(
            "authStrategyStart",
            ParseStrategy.FunctionStrategy { json, element ->
                Json(json) { classDiscriminator = "__typename" }.decodeFromJsonElement(AuthStrategyUseResponse.serializer(), element)
            }
        )
}
