/*
 * Sets an order's first-summary flag through the updateOrderFirstSummaryFlag mutation. request
 * sends the command's own serialized properties as variables. responseSpec reads the object under
 * the mutation's key into UpdateFirstSummaryResult.
 */
package ru.quarevio.client.repositories.orders.commands

import app.network.response.ResponseErrorStrategy
import kotlinx.serialization.json.encodeToJsonElement
import ru.quarevio.shared.network.parse.ElementProducer
import ru.quarevio.shared.network.parse.ParseStrategy
import kotlinx.serialization.EncodeDefault
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.Serializable
import ru.quarevio.Command
import ru.quarevio.shared.network.request.Request

/**
 * Both properties are serialized under these names as the mutation's variables.
 * firstSummaryStatus is false unless given, and sent then too: the mutation requires it.
 */
@OptIn(ExperimentalSerializationApi::class)
@Serializable
class UpdateFirstSummaryNetworkCommand(
    val orderId: Long,
    @EncodeDefault val firstSummaryStatus: Boolean = false
) : Command<UpdateFirstSummaryNetworkCommand.UpdateFirstSummaryResult> {

    /**
     * The mutation's result. success falls back to false when the reply leaves the field out, so a
     * missing value reads as a failure.
     */
    @Serializable
    class UpdateFirstSummaryResult(
        val success: Boolean = false
    )

    override val request: Request
        get() = Request.CustomUrlRequest(
            "UpdateFirstSummaryNetworkCommand",
            QUERY,
            ElementProducer.SerializerProducer { json -> json.encodeToJsonElement(this@UpdateFirstSummaryNetworkCommand) }
        )

    override val responseSpec: ResponseErrorStrategy
        get() = ResponseErrorStrategy.DataKeyErrorStrategy(
            "updateOrderFirstSummaryFlag",
            ParseStrategy.SerializerStrategy(UpdateFirstSummaryResult.serializer())
        )

    private companion object {
        // Both variables are declared non-null, so each must be present. The selection asks only
        // for success, the single field UpdateFirstSummaryResult declares.
        const val QUERY = "mutation updateOrderFirstSummaryFlag(\$orderId: Long!, \$firstSummaryStatus: Boolean!) {\n" +
            "    updateOrderFirstSummaryFlag(orderId: \$orderId, firstSummaryStatus: \$firstSummaryStatus) { success }\n}"
    }
}
