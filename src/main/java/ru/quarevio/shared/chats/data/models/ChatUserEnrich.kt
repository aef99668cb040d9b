/*
 * Holds display details for a chat user, decoded from the "userMsngrEnrich" key of ChatUser.
 */
package ru.quarevio.shared.chats.data.models

import kotlinx.serialization.Serializable
import ru.quarevio.AvatarsStringSerializer

@Serializable
class ChatUserEnrich(
    val userId: String?,
    val userType: ChatUser.UserType = ChatUser.UserType.UNKNOWN,
    val userTypeName: String?,
    val name: String?,
    val desc: String?,
    val phones: List<String> = emptyList(),
    val gender: String?,
    @Serializable(with = AvatarsStringSerializer::class) val avatars: String?
)
