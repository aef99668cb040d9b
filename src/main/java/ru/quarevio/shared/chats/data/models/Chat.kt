/*
 * Chat model decoded from JSON, with renamed keys and defaults: UNKNOWN type, zero counts and
 * false flags when fields are absent.
 */
package ru.quarevio.shared.chats.data.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class Chat(
    @SerialName("_id") val id: String,
    val type: ChatType = ChatType.UNKNOWN,
    val messagesCount: Int = 0,
    val unreadMessageCount: Int = 0,
    val currentUser: ChatUserShort?,
    val users: List<ChatUser>,
    @SerialName("writable") val isWritable: Boolean = false,
    val lastMessage: MessagePreview?,
    @SerialName("msngrEnrich") val chatEnrich: ChatEnrich?,
    val isActive: Boolean = false,
    val isVisible: Boolean = false,
) {
    /**
     * Returns null when chatEnrich or its userType is null. Otherwise it returns the first user
     * whose enrich userType matches.
     */
    fun findUserByType(): ChatUser? {
        val type = chatEnrich?.userType ?: return null
        return users.find { it.enrich?.userType == type }
    }

    /**
     * True only when the matched user's status equals "online" exactly. It is false when no user
     * matches or the status is null.
     */
    fun isUserOnline(): Boolean {
        return findUserByType()?.status?.let { "online" == it } ?: false
    }
}
