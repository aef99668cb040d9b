package ru.quarevio

import ru.quarevio.shared.chats.data.models.AdditionalChatAction
import ru.quarevio.shared.chats.data.models.Chat
import ru.quarevio.shared.chats.data.models.ChatFile
import ru.quarevio.shared.chats.data.models.ChatMessage
import ru.quarevio.shared.chats.data.models.ChatUser
import ru.quarevio.shared.chats.data.models.MessageAction
import ru.quarevio.shared.chats.data.models.NeedMoreResponsesBlock
import ru.quarevio.shared.chats.data.models.OrderMachineryState

/** Keeps the chats' connection state and tells its listeners, with grace periods on a drop. */
interface ConnectionRegistry {
    fun addListener(listener: ChatConnectionStateListener)
    fun removeListener(listener: ChatConnectionStateListener)
    fun setState(newState: ConnectionState)
    fun reset()
}
