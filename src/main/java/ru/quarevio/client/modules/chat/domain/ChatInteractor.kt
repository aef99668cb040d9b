/*
 * Connects one chat's repository, a payment command executor and a view output, which it gets from
 * the provider at each call rather than holding it. start joins the chat only when the session has
 * a chat token, then registers for order updates and attaches the shared subscription. disconnect
 * reverses that and disposes any tracked command subscriptions, so start and disconnect are meant
 * to be called as a pair. Most other methods pass repository results or events straight on to the
 * output. Photo and command work is subscribed on an io scheduler and observed on the main thread.
 */
package ru.quarevio.client.modules.chat.domain

import java.util.HashSet
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import org.joda.time.DateTime
import ru.quarevio.ChangeEvent
import ru.quarevio.Chat
import ru.quarevio.ChatInteractorOutput
import ru.quarevio.ChatMember
import ru.quarevio.ChatMessageAction
import ru.quarevio.ChatRepository
import ru.quarevio.ChatRepository2
import ru.quarevio.ChatSession
import ru.quarevio.ChatSubscriptions
import ru.quarevio.OpenChatView
import ru.quarevio.InteractorCallback
import ru.quarevio.LogcatLogger
import ru.quarevio.MainScheduler
import ru.quarevio.MessageWithAuthor
import ru.quarevio.Observable
import ru.quarevio.OrderUpdateListener
import ru.quarevio.PaymentProvider
import ru.quarevio.PhotoUpload
import javax.inject.Provider
import ru.quarevio.ResultObserver
import ru.quarevio.Schedulers
import ru.quarevio.SendCommand
import ru.quarevio.SendPhotoCommand
import ru.quarevio.SingleWrapper
import ru.quarevio.Subscription
import ru.quarevio.UserSession
import ru.quarevio.client.networking.NoNetworkException
import ru.quarevio.client.usecases.updateorder.OrderUpdateUseCase
import ru.quarevio.shared.chats.data.models.ChatAdditionalChatAction
import ru.quarevio.shared.chats.data.models.ChatAuthor
import ru.quarevio.shared.chats.data.models.ChatType

class ChatInteractor(
    val commandExecutor: PaymentProvider,
    val viewProvider: Provider<ChatInteractorOutput>,
    val chatSession: UserSession,
    val chatRepository: ChatRepository2,
    val chatId: String,
    val orderUpdateUseCase: OrderUpdateUseCase
) : ChatRepository, ChatSession, OpenChatView, OrderUpdateListener {

    /**
     * Built once with this object in two roles; start attaches and disconnect detaches this same
     * instance, so both act on one registration.
     */
    val subscription = ChatSubscriptions(this, orderUpdateUseCase = orderUpdateUseCase, listener = this)

    /**
     * Holds the command subscriptions still live after subscribeToCommand; the capacity of 4 only
     * sizes the set at first.
     */
    private val commandSubscriptions = HashSet<Subscription>(4)

    override fun setUnreadCount(count: Int) {
        viewProvider.get().setUnreadCount(count)
    }

    override fun showAdditionalActions(actions: List<ChatAdditionalChatAction>, flag: Boolean) {
        viewProvider.get().showAdditionalActions(actions, flag)
    }

    override fun showMessages(messages: List<MessageWithAuthor>) {
        viewProvider.get().showMessages(messages)
    }

    override fun onOrderContentChanged(orderId: String, version: Long) {
        // do nothing
    }

    override fun onOrderUpdated(orderId: String, event: ChangeEvent) {
        // Uses the order id and version from the event's meta, not the orderId parameter.
        viewProvider.get().updateOrder(event.meta.orderId, event.meta.orderVersion)
    }

    override fun onChatTypeChanged(type: ChatType, newCount: Int, count: Int, other: Int) {
        // do nothing
    }

    override fun currentChatId(): String {
        return chatId
    }

    override fun connect(tag: String) {
        chatRepository.connect(tag)
    }

    override fun requestHistory(chatId: String) {
        // The history request returns a draft, which is handed to the view for display.
        val draft = chatRepository.requestHistory(chatId)
        viewProvider.get().showDraft(draft)
    }

    override fun saveDraft(chatId: String, draft: String) {
        chatRepository.saveDraft(chatId, draft)
    }

    override fun disconnect() {
        // Undoes start, then disposes each tracked command subscription and clears the set, so a
        // second disconnect has nothing left to dispose.
        orderUpdateUseCase.removeListener(this)
        chatRepository.detach(subscription)
        commandSubscriptions.forEach { it.dispose() }
        commandSubscriptions.clear()
    }

    override fun loadMessageIds(userName: String) {
        val ids = chatRepository.getIds(userName)
        viewProvider.get().showIds(ids)
    }

    override fun markMessagesAsRead(dialogId: String, messageIds: List<Long>) {
        // Success and failure of the read mark are both ignored, so the view gets no feedback.
        chatRepository.markRead(dialogId, messageIds, {/* do nothing*/ }, {/* do nothing*/ })
    }

    override fun start(title: String) {
        val token = chatSession.chatToken
        // With no chat token nothing is joined or registered, and the call returns without telling
        // the view.
        if (token != null) {
            chatRepository.joinChat(token, title)
            orderUpdateUseCase.addListener(this)
            chatRepository.attach(subscription)
        }
    }

    override fun sendAdditionalChatAction(payload: String, chatId: String) {
        chatRepository.sendAdditionalChatAction(
            payload,
            chatId,
            onSuccess = { chatAdditionalChatAction ->
                if (chatAdditionalChatAction != null) {
                    viewProvider.get().showAdditionalChatAction(chatAdditionalChatAction)
                }
            },
            onFailure = { LogcatLogger.log("Logger TAG", it) }
        )
    }

    override fun sendAction(chatId: String, action: String) {
        chatRepository.sendAction(chatId, action,
            viewProvider.get()::onActionSent,
            { throwable, chat ->
                chat?.let { viewProvider.get().onActionChatUpdated(it) }
                LogcatLogger.log("Logger TAG", throwable)
            })
    }

    override fun showProgress() {
        viewProvider.get().showProgress()
    }

    override fun sendMessage(chatId: String, content: String) {
        chatRepository.sendMessage(chatId, content, viewProvider.get()::onMessageDelivered, {
            // The unsent text is saved as a draft under this interactor's chatId, not the chatId
            // argument, and then shown back to the view. Network loss gets its own message; other
            // errors are only logged.
            saveDraft(this.chatId, content)

            if (it is NoNetworkException) {
                viewProvider.get().showNoNetwork()
            } else {
                LogcatLogger.log("Logger TAG", it)
            }

            viewProvider.get().showDraft(content)
        })

        // Clears the typing flag as soon as the send is issued, without waiting for its outcome;
        // the result is ignored.
        chatRepository.setWriting(chatId, false, { }, { })
    }

    override fun sendMessageAction(chatId: String, messageId: Long, action: ChatMessageAction) {
        chatRepository.sendMessageAction(chatId, messageId, action,
            viewProvider.get()::onMessageActionSent,
            {
                // Failure reports null to the same callback used for success, so the view must
                // treat null as a failed action.
                viewProvider.get().onMessageActionSent(null)
                LogcatLogger.log("Logger TAG", it)
            })
    }

    override fun refresh() {
        viewProvider.get().refresh()
    }

    override fun onChatChanged(chat: Chat) {
        viewProvider.get().onChatChanged(chat)
    }

    override fun setWriting(chatId: String, writing: Boolean) {
        chatRepository.setWriting(chatId, writing, { }, { })
    }

    override fun onConnected() {
        viewProvider.get().onConnected()
    }

    override fun onClosed() {
        viewProvider.get().onClosed()
    }

    override fun showAuthorStatus(author: ChatAuthor, online: Boolean, lastActivity: Long) {
        // Joda's DateTime reads lastActivity as milliseconds since the epoch.
        viewProvider.get().showAuthorStatus(author, online, DateTime(lastActivity))
    }

    override fun setOnline(online: Boolean) {
        viewProvider.get().setOnline(online)
    }

    override suspend fun fetchAdditionalChatAction(
        chatId: String,
        payload: String
    ): ChatAdditionalChatAction =
        suspendCoroutine { continuation ->
            continuation.resume(chatRepository.fetchAdditionalChatAction(chatId, payload))
        }

    override fun subscribeToCommand(chatId: String, payload: String) {
        val pair = Pair(chatId, payload)
        // The command is built from chatId and payload; it runs on io and reports on the main
        // thread through ResultObserver.
        val commandSubscription = Observable.create(SingleWrapper(SendCommand(pair.first, pair.second)))
            .subscribeOn(Schedulers.io())
            .observeOn(MainScheduler.mainThread())
            .subscribeWith(ResultObserver())
        // A subscription that is already disposed is not kept; live ones stay in the set until
        // disconnect.
        if (!commandSubscription.isDisposed()) {
            commandSubscriptions.add(commandSubscription)
        }
    }

    override fun onChatLoaded(chat: Chat) {
        viewProvider.get().onChatLoaded(chat)
    }

    override fun sendPhoto(chatId: String, photo: PhotoUpload) {
        // Without a chat token the photo is reported as failed and an error is logged, and no
        // command is executed.
        val chatToken = chatSession.chatToken ?: run {
            viewProvider.get().showPhotoFailed()

            LogcatLogger.log(
                "Logger TAG",
                IllegalArgumentException("Chat SendPhotoMessageGraphQlCommand chat token is null")
            )
            return
        }

        val photoObservable = commandExecutor.execute(
            SendPhotoCommand(
                messageId = chatId,
                photoUpload = photo,
                chatToken = chatToken
            )
        )
        val callback = object : InteractorCallback<Boolean> {
            override fun onSuccess(result: Boolean?) {
                // The result is asserted non-null; true shows the photo as sent, and false shows
                // it as failed.
                if (result!!) {
                    viewProvider.get().showPhotoSent()
                } else {
                    viewProvider.get().showPhotoFailed()
                }
            }

            override fun onError(t: Throwable) {
                // Every error from the upload reaches the view as a network problem.
                viewProvider.get().showNoNetwork()
            }
        }
        // This subscription is not added to commandSubscriptions, so disconnect does not dispose
        // it.
        photoObservable
            .subscribeOn(Schedulers.io())
            .observeOn(MainScheduler.mainThread())
            .subscribe(callback::onSuccess, callback::onError)
    }

    override fun showMembers(chatId: String, consumer: ChatMember) {
        // Members come straight from the repository and are passed on together with the given
        // consumer.
        val members = chatRepository.getMembers(chatId)
        viewProvider.get().showMembers(members, consumer)
    }
}
