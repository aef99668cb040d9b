/*
 * Connects the chats of one order to a subscription socket, keeps their state in ChatStore, and
 * pushes every change to four kinds of registered listeners: chat list, order, open chat view and
 * connection. connect starts a new order by clearing the store and the machinery dispatcher, then
 * opens the socket. onConnected, which onResume also calls, redraws the open views, loads the
 * chats over the API and then subscribes to six event streams. Their payloads pass through
 * eventCallback into the store and out to the listeners. User actions run as launches on a
 * supervisor scope and report through callbacks, and while machinery is active the chat-list
 * notifications are held back until the state is RESPONDABLE.
 */
package ru.quarevio.shared.chats.repository

import com.soywiz.klock.DateTime
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import ru.quarevio.ChatApi
import ru.quarevio.OrderChatsRepository
import ru.quarevio.ChatListener
import ru.quarevio.ChatMessageItem
import ru.quarevio.ChatMessageMapper
import ru.quarevio.ChatRepositoryInfo
import ru.quarevio.ChatSocketListener
import ru.quarevio.ChatStore
import ru.quarevio.OpenChatView
import ru.quarevio.ChatConnectionStateListener as ConnectionListener
import ru.quarevio.ConnectionRegistry
import ru.quarevio.ConnectionState
import ru.quarevio.LazyCoroutineScope as CoroutineScopeHolder
import ru.quarevio.ErrorReporter
import ru.quarevio.LifecycleCallbacks
import ru.quarevio.MachineryStateListener
import ru.quarevio.MessageDirection
import ru.quarevio.OrderInfo
import ru.quarevio.OrderListener
import ru.quarevio.OrderProcessDescription
import ru.quarevio.SubscriptionClient
import ru.quarevio.SubscriptionRequest
import ru.quarevio.SubscriptionRequestEvent
import ru.quarevio.ViewLifecycle
import ru.quarevio.shared.chats.data.events.responses.NotificationDataEvent
import ru.quarevio.shared.chats.data.events.responses.SubscriptionDataEvent
import ru.quarevio.shared.chats.data.models.ActionType
import ru.quarevio.shared.chats.data.models.AdditionalChatAction
import ru.quarevio.shared.chats.data.models.Chat
import ru.quarevio.shared.chats.data.models.ChatFile
import ru.quarevio.shared.chats.data.models.ChatMessage
import ru.quarevio.shared.chats.data.models.ChatType
import ru.quarevio.shared.chats.data.models.ChatUser
import ru.quarevio.shared.chats.data.models.MachineryItem
import ru.quarevio.shared.chats.data.models.MachineryItemStatus
import ru.quarevio.shared.chats.data.models.MessageAction
import ru.quarevio.shared.chats.data.models.OrderMachineryState
import ru.quarevio.shared.chats.data.models.OrderViewsData
import ru.quarevio.shared.chats.engine.RetryQueue
import ru.quarevio.shared.chats.engine.machinery.InternalMachineryState
import ru.quarevio.shared.chats.engine.machinery.MachineryStateDispatcher
import ru.quarevio.shared.chats.exceptions.DataNotFoundException
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArraySet

/**
 * The instance registers itself as a listener with subscriptionClient on connect and subscribe,
 * with connectionRegistry and with machineryStateDispatcher. Those collaborators then call back
 * into its override methods.
 */
internal class ChatRepositoryImpl(
    private val chatStore: ChatStore,
    private val chatApi: ChatApi,
    private val subscriptionClient: SubscriptionClient,
    private val connectionRegistry: ConnectionRegistry,
    private val messageMapper: ChatMessageMapper,
    private val errorReporter: ErrorReporter,
    private val retryQueue: RetryQueue,
    private val machineryStateDispatcher: MachineryStateDispatcher,
) : OrderChatsRepository, SubscriptionClient.Listener, ConnectionListener,
    LifecycleCallbacks, ViewLifecycle, MachineryStateListener {

    /**
     * The map holds one view per chat id.
     */
    private val chatViewsById: MutableMap<String, OpenChatView> = ConcurrentHashMap()
    /**
     * Copy-on-write sets let the notification loops iterate while addListeners or removeListeners
     * change a set, because each loop works on a snapshot.
     */
    private val orderViewListeners: MutableSet<OrderListener> = CopyOnWriteArraySet()
    private val chatListeners: MutableSet<ChatListener> = CopyOnWriteArraySet()

    /**
     * The scope is built through a factory lambda, and connect and disconnect call the holder's
     * cancel. SupervisorJob stops one failing launch from cancelling its siblings.
     */
    private val scope = CoroutineScopeHolder { CoroutineScope(Dispatchers.Default + SupervisorJob()) }

    /**
     * Holds the order whose chats are in chatStore and changes only in connect. Coroutine results
     * compare against it, so data that arrives for a previous order is dropped.
     */
    private var currentOrderId: String? = null
    /**
     * Set after loadChatsFromRemote has stored the order's chats and reset on a switch of order.
     * It decides whether an empty store is reported and whether onReconnected fires.
     */
    private var chatsLoaded = false
    /**
     * Taken from each connect call. While it is true, chat-list and unread-count notifications
     * wait for the RESPONDABLE state.
     */
    private var isMachineryActive = false
    /**
     * Holds the last state received from the dispatcher. It is null until the first change, and
     * again after a switch of order.
     */
    private var machineryState: InternalMachineryState? = null

    /**
     * Routes each socket event by its type and always writes the store first, so views and
     * listeners read the updated data. Event types not listed here are ignored.
     */
    private val eventCallback: (SubscriptionDataEvent) -> Unit = { event ->
        when (event) {
            is SubscriptionDataEvent.ChatJoiningsEvent -> {
                val joinedChats = event.joinedChats
                // Views receive the entry read back from the store after putChats, not the chat
                // object carried by the event.
                chatStore.putChats(joinedChats)
                for (chat in joinedChats) {
                    val chatInfo = chatStore.getChat(chat.id) ?: continue
                    // Only chats that have an open view are pushed to it, and the chat list is
                    // notified once after the loop.
                    val viewListener = chatViewsById[chat.id] ?: continue
                    viewListener.updateChatInfo(chatInfo)
                }
                notifyChatsChanged()
            }

            is SubscriptionDataEvent.StatusesOfChatsEvent -> {
                // The first chat that reports a banned profile switches the current chat, unless its user is banned
                event.chatStatuses.firstNotNullOfOrNull { bundle ->
                    bundle.users.firstOrNull { it.banned }?.chatId?.let { bundle.chatId to it }
                }?.let { (bundleChatId, chatId) ->
                    val isBanned = chatStore.getChat(bundleChatId)?.findUserByType()?.profile?.isBanned ?: false
                    // A stored chat, user or profile that is missing counts as not banned, so the
                    // switch goes ahead. For example, bundle "c1" with a banned user whose chatId
                    // is "c2" makes "c2" current, unless the stored chat "c1" has a banned
                    // profile.
                    if (!isBanned) {
                        chatStore.setCurrentChatId(chatId)
                        chatListeners.forEach { it.onCurrentChat(chatId) }
                    }
                }
                event.chatStatuses.forEach {
                    val chatId = it.chatId

                    // Read before updateChatStatus overwrites it. For a chat the store did not
                    // know, it is null, so any reported active value counts as a change.
                    val wasActive = chatStore.getChat(chatId)?.isActive
                    chatStore.updateChatStatus(it)
                    val viewListener = chatViewsById[chatId] ?: return@forEach
                    val chat = chatStore.getChat(chatId) ?: return@forEach
                    viewListener.updateChat(chat)

                    // The view gets updateActive only when the flag changes, while updateChat runs
                    // for every status.
                    if (it.active != wasActive) {
                        viewListener.updateActive(it.active)
                    }
                }
                notifyChatsChanged()
            }

            is SubscriptionDataEvent.NewMessagesEvent -> {
                event.messages.forEach { bundle ->
                    val chatShort = bundle.chat
                    val messages = bundle.messages
                    // The preview and unread count are stored before the messages. The view then
                    // gets the whole stored list, not only the new messages.
                    chatStore.updateLastPreview(chatShort.chatId, chatShort.lastMessage, chatShort.unreadMessageCount)
                    chatStore.updateChatMessages(chatShort.chatId, messages)
                    val viewListener = chatViewsById[chatShort.chatId] ?: return@forEach
                    updateChatMessages(viewListener, chatShort.chatId, chatStore.getMessages(chatShort.chatId))
                }
                notifyChatsChanged()
            }

            is SubscriptionDataEvent.OrderContentChangedEvent -> {
                // The stored time is replayed later by addListeners to order listeners that
                // register after the event.
                chatStore.setUpdateTime(DateTime.nowUnixLong())
                orderViewListeners.forEach {
                    // Each listener gets the first id in orderIds together with the stored time.
                    it.onOrderContentChanged(event.orderIds.first(), chatStore.getUpdateTime())
                }
            }

            is SubscriptionDataEvent.OrderStatusEvent -> {
                // Only the first status of the event is stored and forwarded, and any further
                // entries are ignored.
                event.orderStatuses.firstOrNull()?.let { orderStatus ->
                    chatStore.setOrderStatus(orderStatus)
                    val orderId = orderStatus.id
                    buildOrderInfo(orderId)?.let { orderInfo ->
                        orderViewListeners.forEach { it.onOrderStatusChanged(orderId, orderInfo) }
                    }
                }
            }

            is SubscriptionDataEvent.OrderViewsChangedEvent -> {
                // Entries for orders other than the current one are ignored.
                val orderViews = event.orderViews.find { it.id == currentOrderId }
                if (orderViews != null) {
                    // Taken before setOrderViews overwrites the stored data, so the old and new
                    // counts can be compared.
                    val oldSummary = getViewsSummary()
                    val newSummary = buildViewsSummary(orderViews)
                    chatStore.setOrderViews(orderViews)
                    // Listeners are told only when there was no earlier data or the viewed count
                    // changed. For example, an old count of 3 and a new count of 3 with different
                    // chat ids send nothing.
                    if (oldSummary == null || newSummary.viewedCount != oldSummary.viewedCount) {
                        // Without machinery this check always passes.
                        if (isWaitingForResponses()) {
                            orderViewListeners.forEach { it.onViewsChanged(orderViews.id, newSummary.chatIds, newSummary.viewedCount) }
                        }
                    }
                }
            }

            else -> Unit
        }
    }

    /**
     * Switching to another order tears down the socket, the store and the dispatcher, so nothing
     * from the old order stays. Calling with the same order only refreshes the machinery flag and
     * the registration.
     */
    override fun connect(chatId: String, orderId: String, isMachineryActive: Boolean) {
        if (orderId != currentOrderId) {
            // Pending launches are cancelled before the store is cleared, so an in-flight load of
            // the old order does not refill it.
            scope.cancel()
            connectionRegistry.removeListener(this)
            subscriptionClient.disconnect(this)
            chatStore.removeChats()
            chatStore.clearMessages()
            chatStore.clearAll()
            chatStore.clearOrderStatus()
            machineryStateDispatcher.scope.cancel()
            // Dispatcher fields are reset by hand: the job, the listener and the state.
            // onConnected then registers this instance again if machinery is active.
            machineryStateDispatcher.stateJob = null
            machineryStateDispatcher.listener = null
            machineryStateDispatcher.state = null
            machineryState = null
            chatStore.clearOrderViews()
            // Set before the socket connects, so onConnected loads chats for the new order.
            currentOrderId = orderId
            chatsLoaded = false
        }
        this.isMachineryActive = isMachineryActive
        connectionRegistry.addListener(this)
        // No new connection starts while the client is ready or already connecting. Otherwise the
        // registry is reset first and then the socket opens.
        if (!subscriptionClient.isReady && !subscriptionClient.isConnecting) {
            connectionRegistry.reset()
            subscriptionClient.connect(chatId, this)
        }
    }

    /**
     * Unlike an order switch, this also drops every registered listener and view. It keeps
     * currentOrderId and chatsLoaded, so a later connect to the same order skips the teardown
     * branch.
     */
    override fun disconnect() {
        scope.cancel()
        connectionRegistry.removeListener(this)
        subscriptionClient.disconnect(this)
        chatViewsById.clear()
        orderViewListeners.clear()
        chatListeners.clear()
        chatStore.clearAll()
        machineryStateDispatcher.scope.cancel()
        machineryStateDispatcher.stateJob = null
        machineryStateDispatcher.listener = null
        machineryStateDispatcher.state = null
        chatStore.clearOrderViews()
    }

    override fun registerListener(listener: ChatSocketListener) {
        addListeners(listener)
    }

    override fun findChatInfo(chatId: String): ChatRepositoryInfo? {
        val activeChats = chatStore.getChats(emptyList())
        for (chat in activeChats) {
            // A chat whose findUserByType returns null is skipped even when its id matches, so the
            // result for that chat is null.
            val user = chat.findUserByType() ?: continue
            val enrich = chat.chatEnrich
            // The value is null when enrich or its actions are missing, and it becomes false in
            // the result.
            val hasSnyat = enrich?.actions?.let { actions ->
                actions.isNotEmpty() &&
                    actions.any { it.actionId == "msngr_p_snyat" }
            }
            val profile = user.profile
            // Matching is on chat.id, as the order screen's callers pass it; a companion without
            // a profile (not banned) is found too.
            if (chat.id == chatId) {
                return ChatRepositoryInfo(
                    chat.id,
                    enrich?.name ?: profile?.name,
                    hasSnyat ?: false,
                    enrich?.avatarLink,
                    user.status,
                    enrich?.reviewsCount
                )
            } else {
                continue
            }
        }
        return null
    }

    /**
     * The match is on the action's label. The result is null when the chat is not stored, has no
     * enrich, or has no action with that label.
     */
    override fun findAdditionalAction(chatId: String, actionId: String): AdditionalChatAction? {
        val chatInfo = chatStore.getChat(chatId) ?: return null
        return chatInfo.chatEnrich?.additionalActions
            ?.find { it.label == actionId }
    }

    /**
     * Each non-null part is registered and then given the current state at once, so a listener
     * that registers late catches up without waiting for an event.
     */
    override fun addListeners(listeners: ChatSocketListener) {
        listeners.connection?.let { connectionRegistry.addListener(it) }

        listeners.chat?.let {
            chatListeners.add(it)
            // Only the new listener gets this replay, sent with reset = true. Both calls still
            // respect the machinery gate.
            val listeners =  setOf(it)
            notifyChatsChanged(reset = true, listeners = listeners)
            notifyChatTypeCounts(listeners = listeners)
            chatStore.getCurrentChatId()?.let { chatId ->
                listeners.forEach { it.onCurrentChat(chatId) }
            }
        }

        listeners.order?.let {
            orderViewListeners.add(it)
            // Without a current order the listener is registered but gets no replay.
            val orderId = currentOrderId ?: return@let
            val lastChange = chatStore.getUpdateTime()
            // An update time of 0 or below is not replayed.
            if (lastChange > 0) {
                it.onOrderContentChanged(orderId, lastChange)
            }
            // Order info is sent only when the stored status belongs to the current order.
            buildOrderInfo(orderId)?.let { oi -> it.onOrderStatusChanged(orderId, oi) }
            getViewsSummary()?.let { summary ->
                if (isWaitingForResponses()) {
                    it.onViewsChanged(orderId, summary.chatIds, summary.viewedCount)
                }
            }
        }

        listeners.view?.let { listener ->
            chatViewsById[listener.getChatId()] = listener
            val chatId = listener.getChatId()
            // For a chat that is not stored yet, the view stays registered and is filled later by
            // events or by onConnected.
            val chatInfo = chatStore.getChat(chatId) ?: return@let
            listener.updateChatInfo(chatInfo)
            applyMessages(listener, chatInfo, chatStore.getMessages(chatId))
            // The view receives the unread count of all chats except its own.
            listener.updateLastActive(chatStore.getUnreadCountExcluding(chatId))
        }
    }

    override fun removeListeners(listeners: ChatSocketListener) {
        listeners.connection?.let { connectionRegistry.removeListener(it) }
        listeners.chat?.let { chatListeners.remove(it) }
        listeners.order?.let { orderViewListeners.remove(it) }
        // Removes whatever view is registered under that chat id, even one that replaced this
        // listener.
        listeners.view?.let { chatViewsById.remove(it.getChatId()) }
    }

    override fun sendMessage(chatId: String, message: String, onSuccess: () -> Unit, onError: (Throwable) -> Unit) {
        // Both callbacks run inside the scope's coroutine on Dispatchers.Default, not on the
        // caller's thread.
        scope.launch {
            try {
                chatApi.sendMessage(chatId, message)
                onSuccess()
            } catch (e: Exception) {
                onError(e)
            }
        }
    }

    override fun sendIsWritingToChat(chatId: String, isWriting: Boolean, onSuccess: () -> Unit, onError: (Throwable) -> Unit) {
        scope.launch {
            try {
                chatApi.sendIsWritingToChat(chatId, isWriting)
                onSuccess()
            } catch (e: Exception) {
                onError(e)
            }
        }
    }

    override fun markMessagesAsRead(chatId: String, messagesIds: List<Long>, onSuccess: () -> Unit, onError: (Throwable) -> Unit) {
        scope.launch {
            try {
                // Flags are reset for the ids the server returns, not for the ids that were
                // requested.
                val readMessages = chatApi.markMessagesAsRead(chatId, messagesIds)
                chatStore.resetMessageFlags(chatId, readMessages)
                onSuccess()
            } catch (e: Exception) {
                onError(e)
            }
        }
    }

    override fun sendMessageAction(chatId: String, messageId: Long, action: MessageAction, onSuccess: (MessageAction?) -> Unit, onError: (Throwable) -> Unit) {
        scope.launch {
            try {
                val sendResult = chatApi.sendMessageAction(chatId, messageId, action.value)
                val resultAction = sendResult.action
                // When the server returns no action, the store is left unchanged and the caller
                // gets null.
                if (resultAction != null) {
                    // Under the store's lock, so a message that the socket adds meanwhile is in the list shown, or
                    // shown after it.
                    synchronized(chatStore) {
                        chatStore.updateMessageAction(chatId, messageId, resultAction)
                        val viewListener = chatViewsById[chatId]
                        if (viewListener != null) {
                            updateChatMessages(viewListener, chatId, chatStore.getMessages(chatId))
                        }
                    }
                    // Only API-type actions that the server marks execImmediate go back to the
                    // caller to run, and every other case yields null.
                    if (resultAction.type == ActionType.API && sendResult.execImmediate) {
                        onSuccess(resultAction)
                    } else {
                        onSuccess(null)
                    }
                } else {
                    onSuccess(null)
                }
            } catch (e: Exception) {
                onError(e)
            }
        }
    }

    override fun sendAdditionalChatAction(chatId: String, actionId: String, onSuccess: (AdditionalChatAction?) -> Unit, onError: (Throwable) -> Unit) {
        // The lookup runs on the caller's thread. A missing action or a non-API action is answered
        // synchronously, without any network call.
        val chatInfo = chatStore.getChat(chatId)
        val action = chatInfo?.chatEnrich?.additionalActions?.find { it.label == actionId }
        if (action == null) {
            onError(DataNotFoundException("Action with $actionId not found for chat $chatId"))
            return
        }
        if (action.type != ActionType.API) {
            onSuccess(action)
            return
        }
        scope.launch {
            try {
                // Each field that does not apply to the action's subtype is sent as an empty
                // string. The link field takes the deep link first, then the URL action, then the
                // web-view URL.
                val apiResult = chatApi.sendAdditionalChatAction(
                    chatId,
                    action.label.orEmpty(),
                    action.type.api,
                    (action as? AdditionalChatAction.CallAction)?.phone.orEmpty(),
                    (action as? AdditionalChatAction.WizardAction)?.wizard.orEmpty(),
                    (action as? AdditionalChatAction.DeepLinkAction)?.link
                        ?: (action as? AdditionalChatAction.UrlAction)?.url
                        ?: (action as? AdditionalChatAction.WebViewAction)?.url ?: ""
                )
                val resultAction = apiResult.action
                if (resultAction == null) {
                    onSuccess(null)
                    return@launch
                }
                val currentChatInfo = chatStore.getChat(chatId)
                val enrich = currentChatInfo?.chatEnrich
                // The result is merged by label: a matching action is replaced, otherwise it is
                // appended. For example, [A, B] with a result labelled B gives [A, B'], and a
                // result labelled C gives [A, B, C].
                val actions = enrich?.additionalActions?.toMutableList() ?: mutableListOf()
                val existingIndex = actions.indexOfFirst { it.label == resultAction.label }
                if (existingIndex >= 0) actions[existingIndex] = resultAction else actions.add(resultAction)
                // Without enrich nothing is stored, but the view still receives the list, which
                // then holds only the result.
                if (enrich != null) {
                    chatStore.setChatEnrich(chatId, enrich.copy(additionalActions = actions))
                }
                // action.type is always API at this point because of the early return, so the
                // choice depends on execImmediate alone.
                onSuccess(if (action.type == ActionType.API && apiResult.execImmediate) resultAction else null)
                val viewListener = chatViewsById[chatId]
                // The second argument is true when the chat re-read from the store has any users.
                viewListener?.updateAdditionalActions(actions, currentChatInfo?.users?.isNotEmpty() ?: false)
            } catch (e: Exception) {
                onError(e)
            }
        }
    }

    override fun sendChatAction(chatId: String, actionId: String, onSuccess: (Chat) -> Unit, onError: (Throwable, Chat?) -> Unit) {
        scope.launch {
            try {
                val sendResult = chatApi.sendChatAction(chatId, actionId)
                // Enrich returned by the server overwrites the stored enrich, and the callback
                // then gets the stored chat.
                sendResult?.chatEnrich?.let { chatStore.setChatEnrich(chatId, it) }
                val savedChat = chatStore.getChat(chatId)
                if (savedChat != null) {
                    onSuccess(savedChat)
                } else {
                    onError(DataNotFoundException("Saved chat is null"), null)
                }
            } catch (e: Exception) {
                // The error path also passes the chat as currently stored, or null.
                onError(e, chatStore.getChat(chatId))
            }
        }
    }

    override fun showMoreChats(
        onSuccess: (Boolean) -> Unit,
        onError: (Throwable) -> Unit,
    ) {
        // The check runs before launching, so a missing order is reported synchronously.
        val orderId = currentOrderId?.toLong() ?: run {
            onError(DataNotFoundException("currentOrderId is null"))
            return
        }
        scope.launch {
            try {
                val moreChats = chatApi.showMoreChats(orderId)
                // The result is true when the server returned any chats. They are not stored here
                // and arrive through the socket instead.
                onSuccess(moreChats.isNotEmpty())
            } catch (e: Exception) {
                onError(e)
            }
        }
    }

    override fun setChatNote(chatId: String, note: String) {
        chatStore.setDraft(chatId, note)
    }

    override fun getActiveChats(orderId: String): List<Chat> {
        // Uses the same visibility filter as notifyChatsChanged, and another order yields an empty
        // list.
        if (orderId != currentOrderId) return emptyList()
        return chatStore.getChats(emptyList())
            .filter { it.isVisible && it.lastMessage != null }
    }

    override fun getChatNote(chatId: String): String? {
        return chatStore.getDraft(chatId)
    }

    override fun getChatFiles(chatId: String): List<ChatFile> {
        return chatStore.getChatFiles(chatId)
    }

    override fun getOrderChatIds(orderId: String): List<String> {
        return if (orderId != currentOrderId) emptyList() else chatStore.getChats(emptyList()).map { it.id }
    }

    override fun closeChat(chatId: String) {
        chatStore.clearCurrentChatId()
    }

    /** Opens one chat of the order that is already connected; without one nothing is joined. */
    override fun joinChat(profileId: String, chatId: String, usePlusApi: Boolean) {
        // Returns without doing anything when no order is set. Because the order id is the current
        // one, connect skips the teardown and only opens a socket if none is ready or connecting.
        connect(chatId, currentOrderId ?: return, isMachineryActive)
    }

    override fun markChatRead(chatId: String) {
        // Unread ids come from the stored messages. Success is ignored and failures go to
        // errorReporter.
        val unread = chatStore.getMessages(chatId).filter { it.isUnread }.map { it.messageId }
        if (unread.isNotEmpty()) markMessagesAsRead(chatId, unread, {}, { errorReporter.report(it) })
    }

    override fun getLastMessages(chatId: String): List<ChatMessage> = chatStore.getMessages(chatId)

    override fun getChat(chatId: String): Chat? = chatStore.getChat(chatId)

    /**
     * Besides the client's callback, onResume calls this directly, so each resume runs the whole
     * refresh.
     */
    override fun onConnected() {
        if (isMachineryActive) {
            // This instance registers with the dispatcher, replays any known state, and schedules
            // the next change unless the state is already RESPONDABLE.
            machineryStateDispatcher.listener = this
            val state = machineryStateDispatcher.state
            if (state != null) {
                onMachineryStateChanged(state)
            }
            if (state != InternalMachineryState.RESPONDABLE) {
                machineryStateDispatcher.scheduleStateChange()
            }
        }
        val orderId = currentOrderId ?: return
        // Open views are redrawn from the store before the remote reload replaces its data.
        for ((chatId, viewListener) in chatViewsById) {
            val chat = chatStore.getChat(chatId) ?: continue
            viewListener.updateChatInfo(chat)
            applyMessages(viewListener, chat, chatStore.getMessages(chatId))
        }
        // Fires for every connection made before this order's chats have loaded, including the
        // very first one.
        if (!chatsLoaded) {
            chatListeners.forEach { it.onReconnected() }
        }
        // The chat list is reloaded on every connection, not only the first.
        loadChatsFromRemote(orderId)
    }

    private fun loadChatsFromRemote(orderId: String) {
        scope.launch {
            try {
                val chats = chatApi.loadChats(orderId.toLong())
                // Attempts are reset on any successful response, even when the result belongs to
                // an old order.
                retryQueue.resetAttempts("loadChatsFromRemote")
                // A result for an order that is no longer current is dropped.
                if (currentOrderId != orderId) return@launch
                chatStore.putChats(chats)
                chatsLoaded = true
                // Subscriptions start only after the store holds the chats, so incoming events can
                // find them.
                subscribeAll()
                markChatsViewed(orderId)
                for (chatId in chats.map { it.id }) {
                    val chatInfo = chatStore.getChat(chatId) ?: continue
                    val viewListener = chatViewsById[chatId] ?: continue
                    viewListener.updateChatInfo(chatInfo)
                }
                notifyChatsChanged(reset = true)
                notifyChatTypeCounts()
            } catch (e: Exception) {
                errorReporter.report(e)
                // A failed load is retried only while its order is still current.
                if (currentOrderId != orderId) return@launch
                retryQueue.retry("loadChatsFromRemote") {
                    loadChatsFromRemote(orderId)
                }
            }
        }
    }

    private fun markChatsViewed(orderId: String) {
        scope.launch {
            try {
                chatApi.markChatsViewed(orderId.toLong())
                retryQueue.resetAttempts("markChatsViewed")
            } catch (e: Exception) {
                errorReporter.report(e)
                // Retries go through the queue under their own tag, without any check of the
                // order.
                retryQueue.retry("markChatsViewed") {
                    markChatsViewed(orderId)
                }
            }
        }
    }

    override fun onStart() = Unit

    override fun onResume() {
        onConnected()
        subscriptionClient.onResume()
        retryQueue.onResume()
    }

    override fun onPause() = Unit

    /**
     * The dispatcher's listener and state survive this, so onConnected after onResume can replay
     * the state.
     */
    override fun onStop() {
        machineryStateDispatcher.scope.cancel()
        machineryStateDispatcher.stateJob = null
        subscriptionClient.onStop()
        retryQueue.onStop()
    }

    override fun onDestroy() = Unit

    /**
     * Changes are compared on the public state. WAITING and RESPONDABLE both map to
     * WAITING_FOR_RESPONSES, so moving between them tells no listener, yet machineryState is
     * always updated.
     */
    override fun onMachineryStateChanged(state: InternalMachineryState) {
        val newMachineryState = state.toOrderMachineryState()
        val oldState = machineryState
        val hasChanged = oldState == null || newMachineryState != oldState.toOrderMachineryState()
        machineryState = state

        if (hasChanged) {
            orderViewListeners.forEach { it.onMachineryStateChanged(newMachineryState) }
        }

        when (state) {
            // Replays the stored views summary without the isWaitingForResponses check.
            InternalMachineryState.WAITING -> {
                val orderId = currentOrderId ?: return
                val summary = getViewsSummary() ?: return
                orderViewListeners.forEach { it.onViewsChanged(orderId, summary.chatIds, summary.viewedCount) }
            }
            // Releases the chat-list and count notifications that were held back before this
            // state.
            InternalMachineryState.RESPONDABLE -> {
                notifyChatsChanged()
                notifyChatTypeCounts()
            }
            else -> Unit
        }
    }

    /**
     * Ready is reported as Connected and Error as Disconnected, and every other state passes
     * through unchanged.
     */
    override fun onConnectionStateChanged(state: ConnectionState) = connectionRegistry.setState(
        if (state == ConnectionState.Ready) ConnectionState.Connected else if (state is ConnectionState.Error) ConnectionState.Disconnected else state
    )

    override fun onNotification(event: NotificationDataEvent) {
        when (event) {
            is NotificationDataEvent.UnreadMessageCountChanged -> {
                // A null chat id ends the handling without any change.
                chatStore.setUnreadCount(event.chatId ?: return, event.unreadMessageCount)
                // Each open view except the one for the changed chat gets the unread count of the
                // chats other than its own.
                for ((chatId, listener) in chatViewsById) {
                    if (chatId != event.chatId) {
                        listener.updateLastActive(chatStore.getUnreadCountExcluding(chatId))
                    }
                }
                notifyChatsChanged()
                notifyChatTypeCounts()
            }
            is NotificationDataEvent.MessageRemoved -> {
                chatStore.markMessageRead(event.chatId ?: return, event.messageId ?: return)
                // Re-renders that chat's open view from the store after the store update above.
                chatViewsById[event.chatId]?.let { viewListener ->
                    updateChatMessages(viewListener, event.chatId, chatStore.getMessages(event.chatId))
                }
                notifyChatsChanged()
            }
            is NotificationDataEvent.MessagesWereRead -> {
                chatStore.resetMessageFlags(event.chatId ?: return, event.messageIds)
                chatViewsById[event.chatId]?.let { viewListener ->
                    updateChatMessages(viewListener, event.chatId, chatStore.getMessages(event.chatId))
                }
            }
            is NotificationDataEvent.UserStatusChanged -> {
                // A missing or non-numeric user id ends the handling. The store returns the id of
                // the chat that holds the user, or null.
                val chatId: String? = chatStore.updateChatUser(event.userId?.toLongOrNull() ?: return, event.status.orEmpty(), event.lastOnlineTs)
                if (chatId != null) {
                    // userId is smart-cast from the toLongOrNull check above, so this toLong
                    // parses a value already known to be numeric.
                    val user = chatStore.findChatUser(event.userId.toLong())
                    if (user != null) {
                        // Any casing of "online" counts as online.
                        val isOnline = "online".equals(event.status, ignoreCase = true)
                        chatViewsById[chatId]?.updateUser(user, isOnline, event.lastOnlineTs)
                    }
                }
                notifyChatsChanged()
            }
        }
    }

    private fun getViewsSummary(): ViewsSummary? {
        val orderViews = chatStore.getOrderViews() ?: return null
        return buildViewsSummary(orderViews)
    }

    private fun isWaitingForResponses(): Boolean {
        // Always true when machinery is off.
        return !isMachineryActive || machineryState?.toOrderMachineryState() == OrderMachineryState.WAITING_FOR_RESPONSES
    }

    private fun notifyChatsChanged(reset: Boolean = false, listeners: Set<ChatListener> = chatListeners) {
        // Same gate as in notifyChatTypeCounts: nothing is sent until the machinery reaches
        // RESPONDABLE.
        if (isMachineryActive && machineryState != InternalMachineryState.RESPONDABLE) {
            return
        }
        val chats = chatStore.getChats(emptyList())
        // Before the order's chats are loaded no stored chats tell nothing; once loaded, an order
        // without responses is told its empty list.
        if (chats.isEmpty() && !chatsLoaded) return
        // A chat is listed only if it is visible and has a last message.
        val visible = chats.filter { it.isVisible && it.lastMessage != null }
        listeners.forEach { it.onActiveChats(visible, reset) }
    }

    private fun notifyChatTypeCounts(listeners: Set<ChatListener> = chatListeners) {
        if (isMachineryActive && machineryState != InternalMachineryState.RESPONDABLE) {
            return
        }
        val adminCount = chatStore.getUnreadCountByType(ChatType.ADMIN)
        val specialistCount = chatStore.getUnreadCountByType(ChatType.SPECIALIST)
        // Both counts come from the store's unread totals per chat type.
        listeners.forEach { it.onChatTypeCounts(adminCount, specialistCount) }
    }

    private fun subscribeAll() {
        // Does nothing for a missing or non-numeric order id, and each of the six streams retries
        // on its own tag.
        val orderId = currentOrderId?.toLongOrNull() ?: return
        subscribeOnEvent(SubscriptionRequestEvent.SubscribeOnStatusesOfChats(orderId), "SubscriptionRequestEvent.SubscribeOnStatusesOfChats")
        subscribeOnEvent(SubscriptionRequestEvent.SubscribeOnOrderStatus(orderId), "SubscriptionRequestEvent.SubscribeOnOrderStatus")
        subscribeOnEvent(SubscriptionRequestEvent.SubscribeOnChatJoinings(orderId), "SubscriptionRequestEvent.SubscribeOnChatJoinings")
        subscribeOnEvent(SubscriptionRequestEvent.SubscribeOnNewMessages(orderId), "SubscriptionRequestEvent.SubscribeOnNewMessages")
        subscribeOnEvent(SubscriptionRequestEvent.SubscribeOnOrderContentChange(orderId), "SubscriptionRequestEvent.SubscribeOnOrderContentChange")
        subscribeOnEvent(SubscriptionRequestEvent.SubscribeOnOrderViews(orderId), "SubscriptionRequestEvent.SubscribeOnOrderViews")
    }

    private fun subscribeOnEvent(request: SubscriptionRequestEvent, retryTag: String) {
        subscriptionClient.subscribe(
            SubscriptionRequest(
                request,
                this,
                {
                    // Attempts are reset on every event received, not only on the first.
                    retryQueue.resetAttempts(retryTag)
                    eventCallback(it)
                },
                { error ->
                    errorReporter.report(error)
                    retryQueue.retry(retryTag) {
                        subscribeOnEvent(request, retryTag)
                    }
                }
            )
        )
    }

    private fun buildOrderInfo(orderId: String): OrderInfo? {
        val chatOrderStatus = chatStore.getOrderStatus() ?: return null
        // Returns null when no status is stored or the stored status belongs to a different order.
        if (chatOrderStatus.id != orderId) return null
        return OrderInfo(
            chatOrderStatus.status,
            chatOrderStatus.statusDescription,
            chatOrderStatus.canRepeated,
            chatOrderStatus.processingDescriptionBlock?.let { block ->
                OrderProcessDescription(
                    block.title,
                    block.content,
                    block.toggleBO.isPublished,
                    block.toggleBO.canChangeToBo,
                    block.needMoreResponsesBlock
                )
            },
            chatOrderStatus.viewsInBackoffice,
            chatOrderStatus.hasHiddenProfiles,
            chatOrderStatus.ugc,
            chatOrderStatus.executors,
        )
    }

    private fun InternalMachineryState.toOrderMachineryState(): OrderMachineryState {
        return when (this) {
            InternalMachineryState.PUBLISHING -> OrderMachineryState.PUBLISHING
            InternalMachineryState.WAITING,
            InternalMachineryState.RESPONDABLE -> OrderMachineryState.WAITING_FOR_RESPONSES
        }
    }

    private fun buildViewsSummary(orderViews: OrderViewsData): ViewsSummary {
        // Only VIEWED items count.
        val viewed = orderViews.machineryItems.filter { it.status == MachineryItemStatus.VIEWED }
        // Items with an empty profile are counted but left out of the ids, which are sorted newest
        // status change first. For example, three viewed items with one empty profile give
        // viewedCount 3 and two ids.
        val chatIds = viewed
            .filter { it.profile.isNotEmpty() }
            .sortedWith(MachineryItemComparator())
            .map { it.profile }
        return ViewsSummary(chatIds = chatIds, viewedCount = viewed.size)
    }

    private fun updateChatMessages(viewListener: OpenChatView, chatId: String, messages: List<ChatMessage>) {
        // Does nothing while the chat is not stored.
        val chat = chatStore.getChat(chatId) ?: return
        applyMessages(viewListener, chat, messages)
    }

    private fun applyMessages(viewListener: OpenChatView, chat: Chat, messages: List<ChatMessage>) {
        val chatMessages = messages.map {
            val isOperator = chat.chatEnrich?.userType == ChatUser.UserType.ADMIN
            val currentUserId = chat.currentUser?.userId
            val authorId = it.author?.id
            // A message is incoming when its author is not the current user and the author's type
            // is neither SESSION nor CLIENT. Incoming messages carry whether the chat's enrich
            // type is ADMIN.
            val isIncoming = authorId != currentUserId &&
                it.author?.enrich?.userType != ChatUser.UserType.SESSION &&
                it.author?.enrich?.userType != ChatUser.UserType.CLIENT
            val direction = if (isIncoming) {
                MessageDirection.Incoming(isOperator)
            } else {
                MessageDirection.Outgoing
            }

            val formatted = it.formattedText?.let { text ->
                messageMapper.messageTextFormatter.parse(text)?.let { result ->
                    val usedActions = mutableListOf<MessageAction>()
                    // Each link whose id matches an action's value gets the formatter's URL for
                    // that id. Its text becomes the action title, or stays as the link text when
                    // the title is empty.
                    result.links().forEach { link ->
                        val id = link.id() ?: return@forEach
                        val action = it.actions.find { action -> action.value == id } ?: return@forEach
                        usedActions.add(action)
                        link.setUrl(messageMapper.messageTextFormatter.url(id))
                        val title = action.title?.takeIf { it.isNotEmpty() } ?: link.text()
                        link.setText(title)
                    }
                    // Hidden phone numbers lose their last five characters
                    result.hiddenLinks().forEach { link ->
                        if (link.isVisible) return@forEach
                        // maxOf keeps the cut at zero. A text shorter than five characters leaves
                        // only the suffix, and "+7 999 123-45-67" becomes "+7 999 123-" plus the
                        // suffix.
                        val endIndex = maxOf(0, link.text().length - 5)
                        link.setText("${link.text().substring(0, endIndex)}$SUFFIX_PHONE")
                    }
                    // Actions not bound to any link are passed on separately as the remaining
                    // list.
                    val remaining = it.actions.filterNot { action -> action in usedActions }
                    // When parsing or toPlain yields null, the message gets null text and empty
                    // action lists.
                    messageMapper.messageTextFormatter.toPlain(result)?.trim()?.let { plain ->
                        ChatMessageMapper.Result(plain, usedActions, remaining)
                    }
                }
            }

            ChatMessageItem(
                it,
                direction,
                formatted?.text,
                formatted?.actions.orEmpty(),
                formatted?.remaining.orEmpty()
            )
        }
        viewListener.setMessages(chatMessages)
    }

    private class ViewsSummary(
        val chatIds: List<String>,
        val viewedCount: Int,
    )

    companion object {
        /**
         * Appended to the shortened text of hidden links.
         */
        private const val SUFFIX_PHONE = "... показать номер"
    }

    private class MachineryItemComparator : Comparator<MachineryItem> {

        override fun compare(first: MachineryItem, second: MachineryItem): Int {
            // The arguments are swapped, so later status-change times sort first.
            return compareValues(second.statusChangeTime, first.statusChangeTime)
        }
    }
}
