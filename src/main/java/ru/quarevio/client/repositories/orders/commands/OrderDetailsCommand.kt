/*
 * Builds the request that fetches one order's details and says how to read the reply. The request
 * getter pairs QUERY with this command's own serialized fields as variables. responseSpec takes
 * the object under the reply's "me" key and decodes it with the OrderDetails serializer.
 */
package ru.quarevio.client.repositories.orders.commands

import app.network.response.ResponseErrorStrategy
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.encodeToJsonElement
import ru.quarevio.Command
import ru.quarevio.client.repositories.orders.data.details.OrderDetails
import ru.quarevio.shared.network.parse.ElementProducer
import ru.quarevio.shared.network.parse.ParseStrategy
import ru.quarevio.shared.network.request.Request

@Serializable
class OrderDetailsCommand(
    val orderId: Long,
    private val size: Int = 256
) : Command<OrderDetails> {

    override val request: Request
        get() = Request.CustomUrlRequest(
            "OrderDetailsCommand",
            QUERY,
            // The command itself is serialized as the request variables
            ElementProducer.SerializerProducer { json -> json.encodeToJsonElement(this@OrderDetailsCommand) }
        )

    override val responseSpec: ResponseErrorStrategy
        get() = ResponseErrorStrategy.DataKeyErrorStrategy(
            "me",
            ParseStrategy.SerializerStrategy(OrderDetails.serializer())
        )

    private companion object {
        // This is the selection shared by both branches of QUERY. The escaped \$size stays a
        // GraphQL variable, so the size property caps how many files each block returns.
        const val ORDER = "_id date status repeatData { isRepeat } orderClient { name confirmedContacts { comment } " +
            "registrationDate { text } avatar { url } } orderSummary { canEdit isFirstSummary view { title comment } " +
            "blocks { type id title canEdit domain sessionId items { value title comment } subject comment maxAvailableCount " +
            "maxFileSizeMB maxFilesSizeMB allowedFormats fileTypes files(size: \$size) { _id host title original urlPreview type } } }"
        // Branches on the concrete type of me. A ClientUser reaches the order through a list
        // filtered to the single id, and a SessionUser reaches it through order(id). $ORDER is
        // spliced in as Kotlin text when the constant is built.
        const val QUERY = "query orderDetails(\$orderId: Long!, \$size: Int!) {\n    me { __typename " +
            "... on ClientUser { client { orders(filter: { ids: [\$orderId] }) { edges { node { $ORDER } } } } } " +
            "... on SessionUser { order(id: \$orderId) { $ORDER } } }\n}"
    }
}
