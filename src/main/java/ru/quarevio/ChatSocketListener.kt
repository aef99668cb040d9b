package ru.quarevio

import ru.quarevio.shared.chats.data.models.AdditionalChatAction
import ru.quarevio.shared.chats.data.models.Chat
import ru.quarevio.shared.chats.data.models.ChatFile
import ru.quarevio.shared.chats.data.models.ChatMessage
import ru.quarevio.shared.chats.data.models.ChatUser
import ru.quarevio.shared.chats.data.models.MessageAction
import ru.quarevio.shared.chats.data.models.NeedMoreResponsesBlock
import ru.quarevio.shared.chats.data.models.OrderMachineryState

/** The listeners one screen adds and removes together. */
class ChatSocketListener(
    val connection: ChatConnectionStateListener? = null,
    val chat: ChatListener? = null,
    val order: OrderListener? = null,
    val view: OpenChatView? = null,
)
