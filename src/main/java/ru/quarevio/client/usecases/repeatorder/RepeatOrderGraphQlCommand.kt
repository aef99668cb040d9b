package ru.quarevio.client.usecases.repeatorder

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import ru.quarevio.ApiMethod
import ru.quarevio.Command
import ru.quarevio.GraphQlEndpoint
import ru.quarevio.RequestPayload
import ru.quarevio.ResponseParser
import ru.quarevio.encodeVariables
import ru.quarevio.shared.network.request.Request
import ru.quarevio.shared.network.response.ResponseSpec

@Serializable
internal class RepeatOrderGraphQlCommand(
    val orderId: Long,
    val sessionId: String? = null
) : Command<RepeatOrderGraphQlCommand.RepeatOrderResult> {

    override fun getRequest() = Request.Named(
        "RepeatOrderGraphQlCommand",
        ApiMethod.of(GraphQlEndpoint),
        RequestPayload.Variables { json ->
            encodeVariables(
                RepeatOrderGraphQlCommand::class.java,
                json.serializersModule,
                json,
                this@RepeatOrderGraphQlCommand
            )
        }
    )

    override fun responseSpec() = ResponseSpec.NamedResponse(
        name = "orderRepeat",
        parser = ResponseParser.Item(RepeatOrderResult.serializer())
    )

    /**
     * Both fields are nullable; the caller treats a null orderId as failure.
     */
    @Serializable
    class RepeatOrderResult(
        val orderId: Long?,
        @SerialName("authJwtToken") val authJwtToken: String?
    )
}
