/*
 * Links one chat screen to the chat repository, to order updates and to the view that viewProvider
 * returns. joinChat registers this object with orderUpdateUseCase and, through socketListener,
 * with chatApi; disconnect removes both registrations. Incoming socket and order events arrive as
 * listener callbacks and are passed to whatever view viewProvider returns at that moment. User
 * actions go out through chatApi or networkClient, and failures are reported to errorLogger. File
 * handling is delegated to chatDelegate.
 */
package ru.quarevio.client.features.chat.domain

import android.net.Uri
import org.joda.time.DateTime
import ru.quarevio.OrderChatsRepository
import ru.quarevio.ChatLifecycle
import ru.quarevio.ChatListener
import ru.quarevio.ChatMessageItem
import ru.quarevio.ChatSocketListener
import ru.quarevio.OpenChatView
import ru.quarevio.ChatInteractorView
import ru.quarevio.ChatConnectionStateListener
import ru.quarevio.ErrorReporter
import ru.quarevio.ChatFileUploader
import ru.quarevio.OrderInfo
import ru.quarevio.OrderListener
import ru.quarevio.UserSession
import ru.quarevio.ViewProvider
import ru.quarevio.client.core.components.network.LegacyNetworkClient
import ru.quarevio.client.repositories.orders.data.OrderStatus
import ru.quarevio.client.services.filesupload.data.FileType
import ru.quarevio.client.usecases.updateorder.OrderUpdateUseCase
import ru.quarevio.shared.chats.data.models.AdditionalChatAction
import ru.quarevio.shared.chats.data.models.Chat
import ru.quarevio.shared.chats.data.models.ChatFile
import ru.quarevio.shared.chats.data.models.ChatUser
import ru.quarevio.shared.chats.data.models.MessageAction
import ru.quarevio.shared.chats.data.models.OrderMachineryState
import ru.quarevio.client.networking.NoNetworkException

class ChatInteractor(
    private val viewProvider: ViewProvider<ChatInteractorView>,
    private val preferences: UserSession,
    private val chatApi: OrderChatsRepository,
    private val chatId: String,
    private val orderUpdateUseCase: OrderUpdateUseCase,
    private val networkClient: LegacyNetworkClient,
    private val errorLogger: ErrorReporter,
    private val chatDelegate: ChatFileUploader
) : ChatLifecycle,
    ChatConnectionStateListener,
    OpenChatView,
    OrderListener,
    ChatListener,
    ChatFileUploader by chatDelegate {

    /**
     * Built once and kept, so that the instance added to chatApi in joinChat is the same one
     * removed in disconnect.
     */
    private val socketListener = ChatSocketListener(this, this, orderUpdateUseCase, this)

    /**
     * Each of these overrides passes its arguments unchanged to chatDelegate and returns its
     * result.
     */
    override fun resolveUri(uri: Uri): String = chatDelegate.resolveUri(uri)

    override fun getFileName(fileKey: String, previousFileName: String) =
        chatDelegate.getFileName(fileKey, previousFileName)

    override fun getFileUrl(fileKey: String): String = chatDelegate.getFileUrl(fileKey)

    override fun uploadAttachment(
        profileId: Long,
        fileType: String?,
        files: Map<String, FileType>
    ): String =
        chatDelegate.uploadAttachment(profileId, fileType, files)

    override fun uploadFile(
        profileId: Long,
        fileType: String?,
        files: Map<Uri, FileType>
    ): String = chatDelegate.uploadFile(profileId, fileType, files)

    override fun getFileUploadFlow(chatDbId: String) = chatDelegate.getFileUploadFlow(chatDbId)

    /**
     * These listener events are accepted and ignored.
     */
    override fun onReconnected() = Unit
    override fun updateActive(active: Boolean) = Unit
    override fun onActiveChats(data: List<Chat>, canLoadMore: Boolean) = Unit
    override fun updateChatInfo(chat: Chat) {
        viewProvider.get().showChat(chat)
    }

    override fun updateChat(chat: Chat) {
        viewProvider.get().updateChat(chat)
    }

    override fun showDelivered() {
        viewProvider.get().showDelivered()
    }

    override fun showTyping() {
        viewProvider.get().showTyping()
    }

    override fun hideTyping() {
        viewProvider.get().hideTyping()
    }

    override fun showMachineryState(state: OrderMachineryState) = Unit

    override fun showError(error: String) {
        viewProvider.get()?.showError(error)
    }

    /**
     * The raw status code is mapped with OrderStatus.fromCode, and the view only learns whether it
     * counts as in progress; orderId is not used.
     */
    override fun onOrderStatusChanged(orderId: String, orderInfo: OrderInfo) {
        viewProvider.get().setOrderActive(OrderStatus.fromCode(orderInfo.status).isInProgress())
    }

    override fun setLoading(loading: Boolean) {
        viewProvider.get().setLoading(loading)
    }

    override fun getChatId(): String = chatId
    override fun attachFile(url: String, fileType: ChatFile) {
        // The files come back as a direct return value rather than through a callback, and are
        // shown with the given fileType.
        val attachedFiles = chatApi.getChatFiles(url)
        viewProvider.get().showAttachedFiles(attachedFiles, fileType)
    }

    override fun setMessages(uploads: List<ChatMessageItem>) {
        viewProvider.get().showUploads(uploads)
    }

    /**
     * Read, progress and file status events are ignored here.
     */
    override fun onRead(chatId: String, messageId: Long) = Unit
    override fun onProgress(progress: Int, total: Int) = Unit
    override fun onFileStatus(oldUid: String, newUids: List<String>, count: Int) = Unit

    override fun updateUser(user: ChatUser, isTyping: Boolean, time: Long) {
        val view = viewProvider.get()
        // the timestamp is parsed but not passed on
        DateTime(time)
        view.updateUserStatus(user, isTyping)
    }

    override fun markChatRead(chatId: String) {
        chatApi.markChatRead(chatId)
    }

    override fun sendMessageAction(chatId: String, messageId: Long, action: MessageAction) {
        // The view is taken before the request, so a success goes to that instance; the error path
        // gets the view again, reports null as the sent result, then logs the error.
        val postAction = viewProvider.get()
        chatApi.sendMessageAction(
            chatId, messageId, action,
            onSuccess = postAction::onMessageActionSent,
            onError = {
                viewProvider.get().onMessageActionSent(null)
                errorLogger.report(it)
            }
        )
    }

    override suspend fun requestAdditionalAction(
        actionId: String,
        actionGroupId: String
    ): AdditionalChatAction =
        chatApi.findAdditionalAction(actionGroupId, actionId)!!

    override fun updateLastActive(count: Int) {
        viewProvider.get().showUnreadCount(count)
    }

    override fun loadChatTitle(url: String) {
        // The note read here with getChatNote is the same one saveMessage writes with setChatNote,
        // so a saved draft comes back as this text.
        val title = chatApi.getChatNote(url)
        viewProvider.get().showText(title)
    }

    override fun loadMessages(url: String) {
        val lastMessages = chatApi.getLastMessages(url)
        viewProvider.get().showLastMessages(lastMessages)
    }

    override fun markMessagesAsRead(chatId: String, messageIds: List<Long>) {
        // An empty id list returns before any request. The callbacks are empty, so a failure is
        // neither shown nor reported.
        if (messageIds.isEmpty()) return
        chatApi.markMessagesAsRead(chatId, messageIds, {},
            onError = {}
        )
    }

    override fun joinChat(chatId: String, usePlusApi: Boolean) {
        // Without the signed-in user's id, nothing is joined, subscribed or listened to.
        val profileId = preferences.userId ?: return
        // The order and socket listeners are added only after the join call has been issued.
        chatApi.joinChat(profileId, chatId, usePlusApi)
        orderUpdateUseCase.addListener(this)
        chatApi.addListeners(socketListener)
    }

    override fun sendMessage(chatId: String, message: String) {
        // onSuccess is bound to the view present when the request starts. On failure the text is
        // saved as the note under this instance's chatId. A missing network is shown to the user,
        // other errors are only reported, and the text is put back into the view.
        chatApi.sendMessage(
            chatId, message, onSuccess = viewProvider.get()::onMessageDelivered,
            onError = {
                saveMessage(this.chatId, message)
                if (it is NoNetworkException) {
                    viewProvider.get().showNoNetworkError()
                } else {
                    errorLogger.report(it)
                }
                viewProvider.get().showText(message)
            })
        // Typing is set to false as soon as the request has been issued, whether it later succeeds
        // or fails.
        sendIsWriting(chatId, false)
    }

    override fun saveMessage(url: String, message: String) {
        chatApi.setChatNote(url, message)
    }

    override fun sendContactsExchange(orderId: String, profileId: String) {
        // Success is ignored, and only failures reach errorLogger.
        networkClient.execute(
            ContactsExchangeCommand(orderId, profileId),
            onSuccess = { },
            onError = { errorLogger.report(it) }
        )
    }

    override fun sendAction(chatId: String, action: String) {
        val chatActionBarCheck = viewProvider.get()
        // The view captured before the request receives a success. On error, the current view gets
        // a chat through onActionFailed only if the repository passes one back, and the error is
        // reported in either case.
        chatApi.sendChatAction(
            chatId, action, onSuccess = { chatActionBarCheck.onActionSent(it) },
            onError = { e, newChat ->
                newChat?.let { viewProvider.get().onActionFailed(it) }
                errorLogger.report(e)
            }
        )
    }

    override fun sendAdditionalChatAction(chatId: String, type: String) {
        chatApi.sendAdditionalChatAction(
            chatId, type, { result ->
                result?.let {
                    viewProvider.get().onAdditionalActionSent(it)
                }
            },
            onError = {
                errorLogger.report(it)
            }
        )
    }

    override fun onConnected() {
        viewProvider.get().showConnected()
    }

    override fun updateAdditionalActions(items: List<AdditionalChatAction>, enabled: Boolean) {
        viewProvider.get().showAdditionalActions(items, enabled)
    }

    override fun disconnect() {
        // Undoes both registrations made in joinChat, using the same socketListener instance.
        orderUpdateUseCase.removeListener(this)
        chatApi.removeListeners(socketListener)
    }

    override fun sendIsWriting(chatId: String, isWriting: Boolean) {
        // Both callbacks are empty, so typing updates give no feedback and their errors are
        // dropped.
        chatApi.sendIsWritingToChat(
            chatId, isWriting, onSuccess = { },
            onError = { }
        )
    }
}
