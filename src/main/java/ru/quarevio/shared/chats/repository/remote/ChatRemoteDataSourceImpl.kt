/*
 * Implements ChatApi by turning each call into a command object, running it through the injected
 * CommandExecutor and checking the response before returning its payload. Every method follows the
 * same path: build the command from its arguments, call execute, then throw
 * UnsuccessfulResponseResultException if data is null or errors is non-empty. sendIsWritingToChat,
 * markMessagesAsRead, sendMessage and markChatsViewed also require data.published to be true. The
 * class holds no state beyond the executor, so this code imposes no order on its calls.
 */
package ru.quarevio.shared.chats.repository.remote

import ru.quarevio.CommandExecutor
import ru.quarevio.ChatApi
import ru.quarevio.shared.chats.data.models.Chat
import ru.quarevio.shared.chats.repository.remote.commands.ChatMessageViewedCommand
import ru.quarevio.shared.chats.repository.remote.commands.ChatsViewedCommand
import ru.quarevio.shared.chats.repository.remote.commands.GetMessengerChatsCommand
import ru.quarevio.shared.chats.repository.remote.commands.IsWritingToChatCommand
import ru.quarevio.shared.chats.repository.remote.commands.SendActionCommand
import ru.quarevio.shared.chats.repository.remote.commands.SendAdditionalChatActionCommand
import ru.quarevio.shared.chats.repository.remote.commands.SendMessageActionCommand
import ru.quarevio.shared.chats.repository.remote.commands.SendMessageCommand
import ru.quarevio.shared.chats.repository.remote.commands.ShowMoreChatsCommand
import ru.quarevio.shared.network.exceptions.UnsuccessfulResponseResultException

internal class ChatRemoteDataSourceImpl(
    private val commandSender: CommandExecutor
) : ChatApi {

    /**
     * Returns nothing, so a normal return is the only sign that the server accepted the
     * writing-status update.
     */
    override suspend fun sendIsWritingToChat(chatId: String, isWriting: Boolean) {
        val command = IsWritingToChatCommand(
            chatId = chatId,
            isWriting = isWriting
        )
        val response = commandSender.execute(command)

        // A response fails if data is missing, if the server marks it unpublished, or if any error
        // is returned. The exception message includes the requestId, the data and the errors, and
        // it carries requestInfo for the caller.
        if (response.data == null || !response.data.published || response.errors.isNotEmpty()) {
            throw UnsuccessfulResponseResultException(
                "Response result of ${response.requestInfo.requestId} is unsuccessful: data = ${response.data}, errors = ${response.errors}",
                response.requestInfo
            )
        }
    }

    override suspend fun loadChats(userId: Long): List<Chat> {
        // The userId argument is passed to the command as its orderId field.
        val command = GetMessengerChatsCommand(
            orderId = userId
        )
        val response = commandSender.execute(command)

        // No published flag is checked here. Non-null data with an empty errors list counts as
        // success, so an empty chat list is returned as it is.
        if (response.data == null || response.errors.isNotEmpty()) {
            throw UnsuccessfulResponseResultException(
                "Response result of ${response.requestInfo.requestId} is unsuccessful: data = ${response.data}, errors = ${response.errors}",
                response.requestInfo
            )
        }

        return response.data
    }

    override suspend fun sendChatAction(chatId: String, actionId: String): Chat? {
        val command = SendActionCommand(
            chatId = chatId,
            actionId = actionId,
        )

        val response = commandSender.execute(command)

        if (response.data == null || response.errors.isNotEmpty()) {
            throw UnsuccessfulResponseResultException(
                "Response result of ${response.requestInfo.requestId} is unsuccessful: data = ${response.data}, errors = ${response.errors}",
                response.requestInfo
            )
        }

        // After the null check, data is non-null, but its chat may still be null. That null is
        // passed to the caller unchanged, as the Chat? return type allows.
        return response.data.chat
    }

    override suspend fun sendMessageAction(
        chatId: String,
        messageId: Long,
        actionId: String
    ): SendMessageActionCommand.SendMessageActionResult {
        val command = SendMessageActionCommand(
            chatId = chatId,
            messageId = messageId,
            actionId = actionId
        )

        val response = commandSender.execute(command)

        if (response.data == null || response.errors.isNotEmpty()) {
            throw UnsuccessfulResponseResultException(
                "Response result of ${response.requestInfo.requestId} is unsuccessful: data = ${response.data}, errors = ${response.errors}",
                response.requestInfo
            )
        }

        // The whole result object is returned, not a single field taken from it.
        return response.data
    }

    override suspend fun sendAdditionalChatAction(
        chatId: String,
        actionId: String,
        actionType: String,
        actionPhone: String,
        actionWizardId: String,
        actionUrl: String
    ): SendAdditionalChatActionCommand.SendAdditionalChatActionResult {
        // All six strings are forwarded unmodified. This layer does not check the phone, wizard id
        // or URL.
        val command = SendAdditionalChatActionCommand(
            chatId = chatId,
            actionId = actionId,
            actionType = actionType,
            actionPhone = actionPhone,
            actionWizardId = actionWizardId,
            actionUrl = actionUrl
        )

        val response = commandSender.execute(command)

        if (response.data == null || response.errors.isNotEmpty()) {
            throw UnsuccessfulResponseResultException(
                "Response result of ${response.requestInfo.requestId} is unsuccessful: data = ${response.data}, errors = ${response.errors}",
                response.requestInfo
            )
        }

        return response.data
    }

    override suspend fun showMoreChats(userId: Long): List<String> {
        // As in loadChats, userId goes into the command's orderId field.
        val command = ShowMoreChatsCommand(
            orderId = userId
        )

        val response = commandSender.execute(command)

        if (response.data == null || response.errors.isNotEmpty()) {
            throw UnsuccessfulResponseResultException(
                "Response result of ${response.requestInfo.requestId} is unsuccessful: data = ${response.data}, errors = ${response.errors}",
                response.requestInfo
            )
        }

        // Only the preps list is returned, so any other fields of data are dropped here.
        return response.data.preps
    }

    override suspend fun markMessagesAsRead(chatId: String, messageIds: List<Long>): List<Long> {
        val command = ChatMessageViewedCommand(chatId, messageIds)

        val response = commandSender.execute(command)

        // Both markMessagesAsRead and sendMessage need published to be true, on top of the null
        // and error checks used by the action methods.
        if (response.data == null || !response.data.published || response.errors.isNotEmpty()) {
            throw UnsuccessfulResponseResultException(
                "Response result of ${response.requestInfo.requestId} is unsuccessful: data = ${response.data}, errors = ${response.errors}",
                response.requestInfo
            )
        }

        // Returns the server's updatedMessagesIds list rather than echoing the messageIds
        // argument, so callers see only the ids the server reported.
        return response.data.updatedMessagesIds
    }

    override suspend fun sendMessage(chatId: String, text: String) {
        // The chatId and text are passed positionally, so their order must match the command's
        // constructor parameters.
        val command = SendMessageCommand(chatId, text)

        val response = commandSender.execute(command)

        if (response.data == null || !response.data.published || response.errors.isNotEmpty()) {
            throw UnsuccessfulResponseResultException(
                "Response result of ${response.requestInfo.requestId} is unsuccessful: data = ${response.data}, errors = ${response.errors}",
                response.requestInfo
            )
        }
    }

    override suspend fun markChatsViewed(userId: Long) {
        // userId is passed positionally. The same published, null and error checks as sendMessage
        // decide success.
        val command = ChatsViewedCommand(userId)

        val response = commandSender.execute(command)
        if (response.data == null || !response.data.published || response.errors.isNotEmpty()) {
            throw UnsuccessfulResponseResultException(
                "Response result of ${response.requestInfo.requestId} is unsuccessful: data = ${response.data}, errors = ${response.errors}",
                response.requestInfo
            )
        }
    }
}
