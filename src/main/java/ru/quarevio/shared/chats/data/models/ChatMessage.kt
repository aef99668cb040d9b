/*
 * Serializable chat message keyed by the JSON "_id" field, carrying text, author, read state,
 * ChatFile attachments and actions. Custom serializers convert the creation time, the reader user
 * types and each action.
 */
package ru.quarevio.shared.chats.data.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import ru.quarevio.TimestampSerializer
import ru.quarevio.UserTypeListSerializer
import ru.quarevio.shared.chats.data.events.deserializers.MessageActionSerializer

/**
 * Fields with defaults may be missing from input and then take those defaults.
 */
@Serializable
data class ChatMessage(
    @SerialName("_id")
    val messageId: Long,
    val containerId: String?,
    @Serializable(with = TimestampSerializer::class)
    val dateCreated: Long = 0L,
    val replyToId: Long?,
    val isDeleted: Boolean = false,
    val deletable: Boolean = false,
    val text: String?,
    val isUnread: Boolean = false,
    val author: ChatUser?,
    @Serializable(with = UserTypeListSerializer::class)
    val whoRead: List<ChatUser.UserType> = emptyList(),
    val caption: String? = null,
    val oFiles: List<ChatFile> = emptyList(),
    val formattedText: String? = null,
    val actions: List<@Serializable(with = MessageActionSerializer::class) MessageAction> = emptyList()
)
