/*
 * Fetches the current account's info using headers built from a client credential. The getter
 * encodes a fixed variables object with size 512 and attaches headers from requestConfig. The
 * parser reads the "me" reply, rejects a missing or "SessionUser" __typename, and decodes
 * AccountInfo from the nested "client" object.
 */
package ru.quarevio.shared.account.remote.commands

import app.network.response.ResponseErrorStrategy
import ru.quarevio.shared.network.parse.ElementProducer
import ru.quarevio.shared.network.parse.ParseStrategy
import ru.quarevio.shared.network.request.HeadersSettings
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.jsonObject
import ru.quarevio.AccountInfoQueries
import ru.quarevio.Command
import ru.quarevio.Credential
import ru.quarevio.shared.account.data.AccountInfo
import ru.quarevio.shared.network.request.Request

class GetAccountInfoCommand(
    val requestConfig: Credential
) : Command<AccountInfo> {

    /**
     * Fixed at 512 and sent as the only query variable through AccountInfoVariables.
     */
    val size: Int = 512

    /**
     * Each access builds a fresh request. The variables are wrapped in a producer, so they are
     * encoded later with the context the producer is given.
     */
    override val request
        get() = run {
            val query = AccountInfoQueries.query
            val variables = AccountInfoVariables(size = size)
            val payload = ElementProducer.SerializerProducer { context ->
                context.encodeToJsonElement(AccountInfoVariables.serializer(), variables)
            }
            Request.CustomUrlRequest(
                requestName = GET_ACCOUNT_INFO_COMMAND,
                query = query,
                variablesSerializer = payload,
                headersSettings = HeadersSettings.ClientHeaders(requestConfig)
            )
        }

    override val responseSpec: ResponseErrorStrategy
        get() = ResponseErrorStrategy.DataKeyErrorStrategy(
            "me",
            ParseStrategy.FunctionStrategy { context, response ->
                val jsonResponse = response.jsonObject

                // A primitive __typename yields its string content. Any other element falls back
                // to its JSON text, which can never equal "SessionUser".
                val typeName = jsonResponse["__typename"]?.let { (it as? JsonPrimitive)?.content ?: it.toString() }

                // Only a present, non-"SessionUser" type reaches decoding. For example,
                // {"__typename":"SessionUser","client":{}} still throws here.
                if (typeName == null || typeName == "SessionUser") throw IllegalStateException()

                // The account data lives under "client". If that field is absent or is not an
                // object, an exception is thrown.
                val client = jsonResponse["client"]?.jsonObject ?: throw IllegalStateException()

                context.decodeFromJsonElement(
                    AccountInfo.serializer(),
                    client
                )
            }
        )

    @Serializable
    class AccountInfoVariables(
        val size: Int
    )

    companion object {
        private const val GET_ACCOUNT_INFO_COMMAND = "GetAccountInfoCommand"
    }
}
