package ru.quarevio

import ru.quarevio.shared.chats.data.models.Chat

/** Hears each new list of the client's chats. */
interface ChatsUpdateListener {
    fun onChatsUpdated(chats: List<Chat>, hasToken: Boolean)
}
