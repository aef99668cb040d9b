/*
 * Models a chat participant decoded from JSON; the "_id" key fills id, and profile, admin and
 * enrich are null when absent.
 */
package ru.quarevio.shared.chats.data.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import ru.quarevio.TimestampSerializer
import ru.quarevio.UserTypeSerializer

@Serializable
data class ChatUser(
    @SerialName("_id") val id: Long,
    val profile: ChatProfile? = null,
    val admin: ChatAdmin? = null,
    @SerialName("userMsngrEnrich") val enrich: ChatUserEnrich? = null,
    val status: String?,
    @Serializable(with = TimestampSerializer::class) val lastOnlineTs: Long = 0
) {
    /**
     * UserTypeSerializer encodes these constants instead of their names.
     */
    @Serializable(with = UserTypeSerializer::class)
    enum class UserType {
        PROFILE,
        ADMIN,
        BOT,
        SESSION,
        CLIENT,
        UNKNOWN;
    }
}
