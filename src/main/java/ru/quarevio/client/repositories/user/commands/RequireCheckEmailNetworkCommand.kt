/*
 * A GraphQL mutation that asks the server to send a check email to the given address. The request
 * serializes this command itself as the variables, so the email property fills $email. The
 * response spec reads the "requireCheckEmail" data key into RequireCheckEmailResult, whose sent
 * flag carries the server's answer. Both properties are getters, so a new request and a new spec
 * are built on every access.
 */
package ru.quarevio.client.repositories.user.commands

import app.network.response.ResponseErrorStrategy
import kotlinx.serialization.Serializable
import ru.quarevio.Command
import ru.quarevio.shared.network.parse.ElementProducer
import ru.quarevio.shared.network.parse.ParseStrategy
import ru.quarevio.shared.network.request.Request

@Serializable
class RequireCheckEmailNetworkCommand(val email: String) : Command<RequireCheckEmailNetworkCommand.RequireCheckEmailResult> {

    override val request: Request
        get() = Request.CustomUrlRequest(
            "RequireCheckEmailNetworkCommand",
            "mutation requireCheckEmail(\$email: String!) {\n    requireCheckEmail(email: \$email) { sent }\n}",
            ElementProducer.SerializerProducer { json -> json.encodeToJsonElement(serializer(), this) })

    override val responseSpec: ResponseErrorStrategy
        get() = ResponseErrorStrategy.DataKeyErrorStrategy(
            "requireCheckEmail",
            ParseStrategy.SerializerStrategy(RequireCheckEmailResult.serializer())
        )

    @Serializable
    class RequireCheckEmailResult(val sent: Boolean)
}
