package ru.quarevio

import ru.quarevio.shared.chats.data.models.Chat

/** A chat as it stands after a change. */
class ChatUpdate(val chat: Chat)
