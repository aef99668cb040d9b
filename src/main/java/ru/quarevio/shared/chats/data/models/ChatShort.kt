/*
 * Chat list entry keyed by "_id"; a missing unread count decodes as zero.
 */
package ru.quarevio.shared.chats.data.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
class ChatShort(@SerialName("_id") val chatId: String, val lastMessage: MessagePreview?, val unreadMessageCount: Int = 0)
