package ru.quarevio.shared.account.remote.commands

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import ru.quarevio.ApiMethod
import ru.quarevio.Command
import ru.quarevio.GraphQlQueryBuilder
import ru.quarevio.PayloadEncoder
import ru.quarevio.RequestVariables
import ru.quarevio.ResponseParser
import ru.quarevio.shared.account.data.DeeplinkLoginReason
import ru.quarevio.shared.network.request.Request
import ru.quarevio.shared.network.response.ResponseSpec

@Serializable
class LoginByTokenCommand(val token: String) :
    Command<LoginByTokenCommand.LoginByTokenCommandResult> {

    /**
     * The server's "loginResult" key is mapped to loginReason. The token is nullable, so a null
     * token in the response decodes without failing.
     */
    @Serializable
    class LoginByTokenCommandResult(
        @SerialName("loginResult") val loginReason: DeeplinkLoginReason,
        val token: AuthToken?,
    )

    @Serializable
    class AuthToken(val value: String)

    /**
     * Each access builds a new request. The payload is encoded from this instance, so the token
     * property is sent as the token variable.
     */
    override val request: Request
        get() = Request.Named(
            "LoginByTokenCommand",
            GraphQlQueryBuilder.build(ApiMethod.LoginByTokenCommand),
            // The command itself is serialized as the request variables.
            RequestVariables.LazySerializedPayload { json ->
                PayloadEncoder.encode(LoginByTokenCommand::class.java, json.serializersModule, json, this)
            }
        )

    override val responseHandler: ResponseSpec<LoginByTokenCommandResult>
        get() = ResponseSpec.NamedResponse(
            "loginByToken",
            ResponseParser.ResponseDeserializer(
                LoginByTokenCommandResult.serializer()
            )
        )
}
