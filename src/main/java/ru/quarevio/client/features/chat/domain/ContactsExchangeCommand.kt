/*
 * Describes one network call. The request body is the JSON text from buildContactsExchangeRequest,
 * parsed into an element when the request is produced. The response element is turned back into
 * text for parseContactsExchangePublished, whose Boolean becomes the command's data.
 */
package ru.quarevio.client.features.chat.domain

import app.network.response.ResponseErrorStrategy
import ru.quarevio.Command
import ru.quarevio.shared.network.parse.ElementProducer
import ru.quarevio.shared.network.parse.ParseStrategy
import ru.quarevio.shared.network.request.Request

/** Asks to exchange contacts with the order's specialist; the data tells whether it was published. */
internal class ContactsExchangeCommand(orderId: String, profileId: String) : Command<Boolean> {

    override val request: Request = Request.CustomUrlRequest(
        "ContactsExchange",
        "",
        ElementProducer.SerializerProducer { it.parseToJsonElement(buildContactsExchangeRequest(orderId, profileId)) }
    )

    override val responseSpec: ResponseErrorStrategy = ResponseErrorStrategy.LenientErrorStrategy(
        ParseStrategy.FunctionStrategy { _, element -> parseContactsExchangePublished(element.toString()) }
    )
}
