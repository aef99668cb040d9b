/*
 * Declares the suspend calls the chat screens make to the backend: the user's chat list and more
 * of it, marking chats and messages read, typing status, messages, and actions on a chat or on one
 * message. Because every call suspends, callers run them from coroutines.
 */
package ru.quarevio

import ru.quarevio.shared.chats.data.models.Chat
import ru.quarevio.shared.chats.repository.remote.commands.SendAdditionalChatActionCommand
import ru.quarevio.shared.chats.repository.remote.commands.SendMessageActionCommand

/** An order's chats on the backend: the list, messages sent and read, and the actions in a chat. */
interface ChatApi {
    suspend fun loadChats(userId: Long): List<Chat>
    /**
     * Unlike loadChats, this returns strings, not Chat objects.
     */
    suspend fun showMoreChats(userId: Long): List<String>
    suspend fun markChatsViewed(userId: Long)
    suspend fun sendMessage(chatId: String, text: String)
    suspend fun markMessagesAsRead(chatId: String, messageIds: List<Long>): List<Long>
    suspend fun sendIsWritingToChat(chatId: String, isWriting: Boolean)
    /**
     * The result may be null; callers handle a missing Chat.
     */
    suspend fun sendChatAction(chatId: String, actionId: String): Chat?
    suspend fun sendMessageAction(chatId: String, messageId: Long, actionId: String): SendMessageActionCommand.SendMessageActionResult
    /**
     * Every detail of the action is passed as a non-null string, so callers supply a value even
     * for fields the action lacks.
     */
    suspend fun sendAdditionalChatAction(
        chatId: String,
        actionId: String,
        actionType: String,
        actionPhone: String,
        actionWizardId: String,
        actionUrl: String,
    ): SendAdditionalChatActionCommand.SendAdditionalChatActionResult
}
