/*
 * Decodes an unsubscribe reply that carries just the subscription id.
 */
package ru.quarevio.shared.chats.data.events.responses

import kotlinx.serialization.Serializable
import ru.quarevio.ApiEvent

@Serializable
class UnsubscribeResponseEvent(
    val subscriptionId: String
) : ApiEvent
