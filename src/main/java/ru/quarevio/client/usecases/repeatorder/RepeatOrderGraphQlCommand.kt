/*
 * Builds a GraphQL mutation that repeats an order. The command serializes its own orderId and
 * sessionId as the request variables and sends them with the mutation text. It then reads the
 * orderRepeat object from the response data into a RepeatOrderResult.
 */
package ru.quarevio.client.usecases.repeatorder

import app.network.response.ResponseErrorStrategy
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.encodeToJsonElement
import ru.quarevio.Command
import ru.quarevio.shared.network.parse.ElementProducer
import ru.quarevio.shared.network.parse.ParseStrategy
import ru.quarevio.shared.network.request.Request

@Serializable
internal class RepeatOrderGraphQlCommand(
    val orderId: Long,
    val sessionId: String? = null
) : Command<RepeatOrderGraphQlCommand.RepeatOrderResult> {

    /**
     * Built anew on each access; the producer encodes this command itself, so the property names
     * orderId and sessionId become the JSON keys matched against the mutation's variables.
     */
    override val request get() = Request.CustomUrlRequest(
        "RepeatOrderGraphQlCommand",
        MUTATION,
        ElementProducer.SerializerProducer { json ->
            json.encodeToJsonElement(this@RepeatOrderGraphQlCommand)
        }
    )

    override val responseSpec get() = ResponseErrorStrategy.DataKeyErrorStrategy(
        "orderRepeat",
        ParseStrategy.SerializerStrategy(RepeatOrderResult.serializer())
    )

    /**
     * Both fields are nullable, so a response that omits either one still parses.
     */
    @Serializable
    class RepeatOrderResult(
        val orderId: Long?,
        @SerialName("authJwtToken") val authJwtToken: String?
    )

    private companion object {
        const val MUTATION = "mutation orderRepeat(\$orderId: Long!, \$sessionId: String) {\n" +
            "    orderRepeat(orderId: \$orderId, sessionId: \$sessionId) { orderId authJwtToken }\n}"
    }
}
