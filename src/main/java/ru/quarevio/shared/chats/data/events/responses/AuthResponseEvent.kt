/*
 * Deserializable auth reply carrying a user id and a type string.
 */
package ru.quarevio.shared.chats.data.events.responses

import kotlinx.serialization.Serializable
import ru.quarevio.ApiEvent

@Serializable
class AuthResponseEvent(
    val userId: String,
    val type: String
) : ApiEvent
