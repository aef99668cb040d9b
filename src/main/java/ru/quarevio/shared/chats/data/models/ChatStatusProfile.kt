/*
 * Entry of a chat status users list; the ban flag defaults to false when isBanned is missing.
 */
package ru.quarevio.shared.chats.data.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
class ChatStatusProfile(
    @SerialName("_id")
    val chatId: String,
    @SerialName("isBanned")
    val banned: Boolean = false
)
