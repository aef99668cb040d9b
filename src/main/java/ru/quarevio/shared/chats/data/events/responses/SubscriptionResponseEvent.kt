/*
 * Decodes a reply whose only field is a subscription id.
 */
package ru.quarevio.shared.chats.data.events.responses

import kotlinx.serialization.Serializable
import ru.quarevio.ApiEvent

@Serializable
class SubscriptionResponseEvent(
    val subscriptionId: String
) : ApiEvent
