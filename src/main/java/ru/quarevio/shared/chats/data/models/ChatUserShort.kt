/*
 * Carries only a user's id, status and last-online time, keyed by "_id" like ChatUser.
 */
package ru.quarevio.shared.chats.data.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import ru.quarevio.TimestampSerializer

@Serializable
class ChatUserShort(
    @SerialName("_id") val userId: Long,
    val status: String?,
    @Serializable(with = TimestampSerializer::class) val lastOnlineTs: Long = 0
)
