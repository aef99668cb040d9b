package ru.quarevio

import ru.quarevio.shared.chats.data.models.Chat

/** What the profile repository tells a profile screen of the live changes in its order. */
class ProfileActionsObserver(val listener: ProfileActionsListener) {
    fun onProfileHidden(profileId: String) = listener.onProfileHidden(profileId)

    fun onChatsUpdated(chats: List<Chat>, hasToken: Boolean) = listener.onChatsUpdated(chats, hasToken)
}
