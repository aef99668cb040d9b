/*
 * Defines the account-info GraphQL command, sent with client headers built from credential. The
 * variables come from AccountInfoRequestVariables as JSON text holding size. The reply's data goes
 * as text to AccountInfoResponseParser, whose result is cast to User.
 */
package ru.quarevio.client.repositories.user.commands

import app.network.response.ResponseErrorStrategy
import ru.quarevio.Command
import ru.quarevio.Credential
import ru.quarevio.client.repositories.user.data.User
import ru.quarevio.shared.network.parse.ElementProducer
import ru.quarevio.shared.network.parse.ParseStrategy
import ru.quarevio.shared.network.request.HeadersSettings
import ru.quarevio.shared.network.request.Request

/**
 * The logged-in client as a [User], asked with [credential]; the avatar comes in [size].
 */
class GetUserAccountInfoCommand(
    val credential: Credential,
    val size: Int
) : Command<User> {

    override val request: Request
        get() = Request.CustomUrlRequest(
            "GetAccountInfoCommand",
            QUERY,
            ElementProducer.SerializerProducer { json -> json.parseToJsonElement(AccountInfoRequestVariables(this)()) },
            HeadersSettings.ClientHeaders(credential)
        )

    /**
     * The parser's result is typed Any, so the cast throws ClassCastException when the mapped
     * value is not a User. The parser's IllegalStateException for a SessionUser also propagates
     * from here.
     */
    override val responseSpec: ResponseErrorStrategy
        get() = ResponseErrorStrategy.DataKeyErrorStrategy(
            null,
            ParseStrategy.FunctionStrategy { _, data -> AccountInfoResponseParser(data.toString()) as User }
        )

    companion object {
        // Only the ClientUser fragment requests the client object, which the parser requires.
        private const val QUERY = """query accountInfo(${'$'}size: Int!) {
  me { __typename _id ... on ClientUser { client { id name phone email avatar(size: ${'$'}size) } } }
}"""
    }
}
