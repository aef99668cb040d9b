/*
 * Chat state decoded from JSON, with "_id", "isActive" and "isVisible" mapped onto shorter
 * property names; a missing users array becomes an empty list.
 */
package ru.quarevio.shared.chats.data.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
class ChatStatusBundle(@SerialName("_id") val chatId: String,
                       @SerialName("isActive") val active: Boolean,
                       @SerialName("isVisible") val visible: Boolean,
                       val writable: Boolean,
                       val msngrEnrich: ChatEnrich?,
                       val users: List<ChatStatusProfile> = emptyList())
