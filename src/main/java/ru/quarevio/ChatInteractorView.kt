/*
 * Lists the calls the chat interactor makes on its screen. Every method returns Unit, and
 * ChatInteractorFactory relies on that: its main-thread proxy answers each call with null and,
 * when the call comes from another thread, delivers it later.
 */
package ru.quarevio

import ru.quarevio.shared.chats.data.models.AdditionalChatAction
import ru.quarevio.shared.chats.data.models.Chat
import ru.quarevio.shared.chats.data.models.ChatFile
import ru.quarevio.shared.chats.data.models.ChatMessage
import ru.quarevio.shared.chats.data.models.ChatUser
import ru.quarevio.shared.chats.data.models.MessageAction

/** What the chat interactor shows on its screen. */
interface ChatInteractorView {
    fun showChat(chat: Chat)
    fun updateChat(chat: Chat)
    fun showDelivered()
    fun showTyping()
    fun hideTyping()
    fun showError(error: String)
    fun setOrderActive(active: Boolean)
    fun setLoading(loading: Boolean)
    /**
     * Takes the attached files and, separately, one file given as fileType.
     */
    fun showAttachedFiles(files: List<ChatFile>, fileType: ChatFile)
    fun showUploads(uploads: List<ChatMessageItem>)
    fun updateUserStatus(user: ChatUser, isTyping: Boolean)
    fun onMessageActionSent(action: MessageAction?)
    fun showUnreadCount(count: Int)
    fun showText(text: String?)
    fun showLastMessages(messages: List<ChatMessage>)
    fun onMessageDelivered()
    fun showNoNetworkError()
    fun onActionSent(chat: Chat)
    fun onActionFailed(chat: Chat)
    fun onAdditionalActionSent(action: AdditionalChatAction)
    fun showConnected()
    /**
     * The actions come with one enabled flag for the whole list.
     */
    fun showAdditionalActions(items: List<AdditionalChatAction>, enabled: Boolean)
}
