/*
 * Describes a chat message author with profile, status, contact and rating data, and
 * AuthorType.fromName turns a wire name into a type.
 */
package ru.quarevio.shared.chats.data.models

import ru.quarevio.AuthorActivity
import ru.quarevio.AuthorProfile
import ru.quarevio.AuthorStatusInfo

class ChatAuthor(
    val id: Long,
    firstName: String?,
    lastName: String?,
    isOnline: Boolean,
    val profile: ChatProfile?,
    val statusInfo: AuthorStatusInfo?,
    authorType: AuthorType?,
    val contactInfo: AuthorProfile?,
    val rating: AuthorActivity?
) {
    enum class AuthorType {
        PROFILE,
        ADMIN,
        BOT,
        SESSION,
        MEMBER;

        companion object {
            /**
             * Matches exact constant names only, so "bot" or null falls back to SESSION.
             */
            fun fromName(name: String?): AuthorType {
                return values().firstOrNull { it.name == name } ?: SESSION
            }
        }
    }
}
