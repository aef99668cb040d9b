/*
 * Submits one auth strategy step, made of a method, an optional payload and a strategy descriptor,
 * and decodes the reply. The variables come from serializing this command itself. The reply field
 * is picked out by hand, so a missing or null result gives null instead of a decoded response.
 */
package ru.quarevio.shared.account.remote.commands

import app.network.response.ResponseErrorStrategy
import ru.quarevio.shared.network.parse.ElementProducer
import ru.quarevio.shared.network.parse.ParseStrategy
import kotlinx.serialization.json.Json
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.jsonObject
import ru.quarevio.AuthStrategyUseQueries
import ru.quarevio.Command
import ru.quarevio.shared.account.data.AuthStrategyUseMethodType
import ru.quarevio.shared.account.data.payload.AuthStrategyStepPayload
import ru.quarevio.shared.account.data.result.AuthStrategyUseResponse
import ru.quarevio.shared.network.request.Request

/**
 * The class is serializable so the request getter can encode method, payload and
 * strategyDescriptor with the generated serializer.
 */
@Serializable
class AuthStrategyUseCommand(
    val method: AuthStrategyUseMethodType,
    val payload: AuthStrategyStepPayload?,
    val strategyDescriptor: String
) : Command<AuthStrategyUseResponse> {

    override val request: Request
        get() = Request.CustomUrlRequest(
            requestName = "AuthStrategyUseCommand",
            query = AuthStrategyUseQueries.query,
            variablesSerializer = ElementProducer.SerializerProducer { context ->
                context.encodeToJsonElement(serializer(), this)
            }
        )

    /**
     * No data key is passed. Instead the parser reads "authStrategyUse" from the response object
     * itself and returns null when that field is absent or JSON null. Otherwise "__typename"
     * selects the AuthStrategyUseResponse subtype.
     */
    override val responseSpec: ResponseErrorStrategy
        get() = ResponseErrorStrategy.DataKeyErrorStrategy(
            null,
            ParseStrategy.FunctionStrategy { context, response ->
                response.jsonObject["authStrategyUse"]
                    ?.takeIf { it !is JsonNull }
                    ?.let { Json(context) { classDiscriminator = "__typename" }.decodeFromJsonElement(AuthStrategyUseResponse.serializer(), it) }
            }
        )
}
