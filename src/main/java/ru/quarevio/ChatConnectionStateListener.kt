/*
 * Declares the callbacks for the states of the chat connection. Only onConnected must be
 * implemented; the other three default to doing nothing, so a screen overrides only the states it
 * cares about.
 */
package ru.quarevio

import ru.quarevio.shared.chats.data.models.AdditionalChatAction
import ru.quarevio.shared.chats.data.models.Chat
import ru.quarevio.shared.chats.data.models.ChatFile
import ru.quarevio.shared.chats.data.models.ChatMessage
import ru.quarevio.shared.chats.data.models.ChatUser
import ru.quarevio.shared.chats.data.models.MessageAction
import ru.quarevio.shared.chats.data.models.NeedMoreResponsesBlock
import ru.quarevio.shared.chats.data.models.OrderMachineryState

/** The connection to the chats, as a screen follows it. */
interface ChatConnectionStateListener {
    fun onConnected()
    fun onConnecting() = Unit
    fun onReconnecting() = Unit
    fun onDisconnected() = Unit
}
