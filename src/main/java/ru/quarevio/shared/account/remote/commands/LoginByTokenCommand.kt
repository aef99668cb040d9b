/*
 * Sends a GraphQL mutation that exchanges a token for a login outcome. The command serializes
 * itself as the request variables, so its token property fills $token. The response is read under
 * the loginByToken key and decoded into LoginByTokenCommandResult.
 */
package ru.quarevio.shared.account.remote.commands

import app.network.response.ResponseErrorStrategy
import ru.quarevio.shared.network.parse.ElementProducer
import ru.quarevio.shared.network.parse.ParseStrategy
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import ru.quarevio.Command
import ru.quarevio.shared.account.data.DeeplinkLoginReason
import ru.quarevio.shared.network.request.Request

@Serializable
class LoginByTokenCommand(val token: String) :
    Command<LoginByTokenCommand.LoginByTokenCommandResult> {

    @Serializable
    class LoginByTokenCommandResult(
        @SerialName("loginResult") val loginReason: DeeplinkLoginReason,
        val token: AuthToken?,
    )

    @Serializable
    class AuthToken(val value: String)

    override val request: Request
        get() = Request.CustomUrlRequest(
            "LoginByTokenCommand",
            "mutation loginByToken(${'$'}token: String!) { loginByToken(token: ${'$'}token) { loginResult token { value } } }",
            // The command itself is serialized as the request variables.
            ElementProducer.SerializerProducer { json ->
                json.encodeToJsonElement(serializer(), this)
            }
        )

    override val responseSpec: ResponseErrorStrategy
        get() = ResponseErrorStrategy.DataKeyErrorStrategy(
            "loginByToken",
            ParseStrategy.SerializerStrategy(
                LoginByTokenCommandResult.serializer()
            )
        )
}
