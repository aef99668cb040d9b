/*
 * Implements OrderInteractor for the order screen. Most methods hand off to the repositories, the
 * cache, the publish use case or the command executor. Repeat calls go to the OrderRepository
 * given as repeat through Kotlin delegation. Per-order flags and texts live in SharedPreferences
 * under a prefix plus the order id, while the push prompt's flags use fixed keys. Chat connections
 * keep state in chatListeners: connectChat and unsubscribeChats must receive the same
 * ChatConnectionListener instance to pair up.
 */
package ru.quarevio.client.modules.order.domain

import android.content.Context
import android.content.SharedPreferences
import androidx.core.app.NotificationManagerCompat
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.suspendCancellableCoroutine
import ru.quarevio.ApiResult
import ru.quarevio.ChangeEvent
import ru.quarevio.ChangeOrderPublishUseCase
import ru.quarevio.OrderChatsRepository
import ru.quarevio.ChatConnectionListener
import ru.quarevio.ChatListener
import ru.quarevio.ChatRepositoryInfo
import ru.quarevio.ChatSocketListener
import ru.quarevio.ChatUpdatesListener
import ru.quarevio.CommandExecutor
import ru.quarevio.ChatConnectionStateListener
import ru.quarevio.Order
import ru.quarevio.OrderChatsListener
import ru.quarevio.OrderInfo
import ru.quarevio.OrderInteractor
import ru.quarevio.OrderListener
import ru.quarevio.OrderRepository
import ru.quarevio.OrdersCache
import ru.quarevio.UserSession
import ru.quarevio.onMainThread
import ru.quarevio.client.repositories.orders.OrdersRepository
import ru.quarevio.client.repositories.orders.commands.ActualizeOrderCommand
import ru.quarevio.client.repositories.orders.data.OrderActualizeBlock
import ru.quarevio.client.repositories.orders.data.OrderActualizeCardType
import ru.quarevio.shared.chats.data.models.Chat
import ru.quarevio.shared.chats.data.models.ChatType
import ru.quarevio.shared.chats.data.models.OrderMachineryState
import ru.quarevio.shared.network.exceptions.UnsuccessfulResponseResultException
import ru.quarevio.OrdersRepository as OrdersFlowRepository

/**
 * The order screen's data over the built pieces: the order and its advices from the orders
 * repository and cache, publishing through the publish use case, repeating through the repeat
 * use case, the order's chats on the chat socket, the push prompt's flags in preferences.
 */
internal class OrderScreenInteractor(
    private val context: Context,
    private val session: UserSession,
    private val orders: OrdersRepository,
    private val ordersFlow: OrdersFlowRepository,
    private val ordersCache: OrdersCache,
    private val publish: ChangeOrderPublishUseCase,
    /** Hears the order's status from the socket, which settles the publish use case's pending change. */
    private val orderUpdates: OrderListener,
    private val chats: OrderChatsRepository,
    private val commandExecutor: CommandExecutor,
    private val preferences: SharedPreferences,
    repeat: OrderRepository
) : OrderInteractor, OrderRepository by repeat {

    /** The socket listeners made for each screen's three listeners, to remove the same ones. */
    private val chatListeners = HashMap<ChatConnectionListener, ChatSocketListener>()

    /**
     * Turns the ApiResult into the order itself, or throws the result's error.
     */
    override suspend fun loadOrder(orderId: Long): Order = when (val result = orders.loadOrder(orderId)) {
        is ApiResult.Success -> result.data
        is ApiResult.Error -> throw result.error
    }

    override fun observeOrder(orderId: Long): Flow<Order?> = ordersFlow.observeOrder(orderId)

    // A settled change (published or withdrawn) and a failed one both change what the order shows.
    override fun observeOrderPublishChanges(orderId: Long): Flow<Boolean> =
        publish.eventFlow.filter { it !is ChangeEvent.Pending }.map { it is ChangeEvent.Reset }

    /**
     * Suspends until an emitted order has its publish toggle checked; null orders and unchecked
     * ones are skipped. If the flow ends without a match, first throws NoSuchElementException.
     */
    override suspend fun awaitOrderPublishFinish(orderId: Long) {
        observeOrder(orderId).first { it?.publishToggle?.isChecked == true }
    }

    // The responses come with the order's chats; a fresh order brings their count.
    override suspend fun loadOrderResponses(orderId: Long, serviceId: Int?) {
        // The service id is not used.
        orders.refreshOrder(orderId)
    }

    override suspend fun saveOrderDescription(orderId: Long, description: String) {
        // The key is the prefix plus the id, for example order_description_123.
        preferences.edit().putString(KEY_DESCRIPTION + orderId, description).apply()
    }

    override suspend fun subscribeOrderUpdates(orderId: Long) {
        orders.refreshOrder(orderId)
    }

    override suspend fun markOrderViewed(orderId: Long) {
        // Written as true only; nothing here clears it.
        preferences.edit().putBoolean(KEY_VIEWED + orderId, true).apply()
    }

    override fun setVisibleInBo(orderId: Long, isVisibleInBo: Boolean) {
        // Only starts the change; its outcome arrives through observeOrderPublishChanges.
        publish.changeOrderPublishState(orderId, isVisibleInBo)
    }

    /**
     * The returned flow is the cache's own, so later values arrive through it. A load is started
     * only while the cache holds nothing for this order.
     */
    override suspend fun getAdvices(orderId: Long): StateFlow<OrderActualizeBlock?> {
        val flow = ordersCache.getOrderActualizeBlockFlow(orderId)
        if (flow.value == null) orders.loadActualizeBlock(orderId)
        return flow
    }

    override suspend fun completeAdviceCard(orderId: Long, type: OrderActualizeCardType) {
        orders.actualizeCard(orderId, type)
    }

    override suspend fun applyAdviceAction(orderId: Long, action: String): String {
        val result = commandExecutor.execute(ActualizeOrderCommand(orderId, action))
        val data = result.data
        // The action counts as failed if there is no data, if success is false, or if any error
        // came back, even alongside success.
        if (data == null || !data.success || result.errors.isNotEmpty()) {
            throw UnsuccessfulResponseResultException(
                "Response result of ${result.requestInfo.requestId} is unsuccessful: data = $data, errors = ${result.errors}",
                result.requestInfo
            )
        }
        // The success message comes first, then the plain message, then "".
        return data.successMessage ?: data.message.orEmpty()
    }

    override suspend fun disableAdvicesSpringAnimation(orderId: Long) {
        val flow = ordersCache.getOrderActualizeBlockFlow(orderId)
        // Copies the block with its second flag off, keeping isOpen and the cards; an empty cache
        // stays null.
        flow.value = flow.value?.let { OrderActualizeBlock(it.isOpen, false, it.cards) }
    }

    override fun connectChat(
        orderId: Long,
        orderDescription: String?,
        ordersListener: OrderChatsListener,
        chatControllerListener: ChatConnectionListener,
        messageListener: ChatUpdatesListener,
        shouldHideActionButtons: Boolean
    ) {
        // Falls back to the last user's id; with neither set, no chat is connected.
        val userId = session.userId ?: session.lastUserId ?: return
        chats.connect(userId, orderId.toString(), shouldHideActionButtons)
        // The screen's listeners set its state, which only the main thread may do.
        val connection = onMainThread(ChatConnectionListener::class.java, chatControllerListener)
        val orderChats = onMainThread(OrderChatsListener::class.java, ordersListener)
        val listener = ChatSocketListener(
            connection = object : ChatConnectionStateListener {
                override fun onConnected() = connection.onConnected()
                override fun onConnecting() = connection.onConnecting()
                // The socket's reconnecting and disconnected states reach the screen as updating
                // and waiting for network.
                override fun onReconnecting() = connection.onUpdating()
                override fun onDisconnected() = connection.onWaitingForNetwork()
            },
            chat = object : ChatListener {
                override fun onActiveChats(chats: List<Chat>, reset: Boolean) {
                    orderChats.onChatsChanged(chats, reset)
                    // Counts chats with unread messages, split into admin and other chats. For
                    // example, two ordinary chats with unread and one admin chat with none give
                    // (2, 0); a missing group counts as 0.
                    val unread = chats.groupBy { it.type == ChatType.ADMIN }
                        .mapValues { (_, list) -> list.count { it.unreadMessageCount > 0 } }
                    orderChats.onUnreadCountersChanged(unread[false] ?: 0, unread[true] ?: 0)
                }
                override fun onReconnected() = connection.onConnected()
            },
            order = object : OrderListener {
                override fun onMachineryStateChanged(state: OrderMachineryState) =
                    orderChats.onOrderMachineryStateChanged(state)
                override fun onOrderStatusChanged(orderId: String, orderInfo: OrderInfo) =
                    orderUpdates.onOrderStatusChanged(orderId, orderInfo)
            }
        )
        // Removes any listener left by an earlier connect with the same connection listener, so
        // that repeated connects do not stack listeners on the socket.
        chatListeners.remove(chatControllerListener)?.let(chats::removeListeners)
        chatListeners[chatControllerListener] = listener
        chats.addListeners(listener)
    }

    override fun unsubscribeChats(
        ordersListener: OrderChatsListener,
        chatControllerListener: ChatConnectionListener,
        messageListener: ChatUpdatesListener
    ) {
        // The orders and message listeners are not used; the pair is found by the connection
        // listener alone.
        chatListeners.remove(chatControllerListener)?.let(chats::removeListeners)
    }

    /**
     * Turns the success and failure callbacks of showMoreChats into a suspend call that returns or
     * throws.
     */
    override suspend fun loadChatData() = suspendCancellableCoroutine<Unit> { continuation ->
        chats.showMoreChats({ continuation.resume(Unit) }, { continuation.resumeWithException(it) })
    }

    override fun getChat(chatId: String): ChatRepositoryInfo? = chats.findChatInfo(chatId)

    /**
     * The support chat is the first active admin chat of the order, or null if there is none.
     */
    override fun getSupportChatId(orderId: Long): String? =
        chats.getActiveChats(orderId.toString()).firstOrNull { it.type == ChatType.ADMIN }?.id

    /**
     * Reads the system's current setting for the app on every call.
     */
    override suspend fun isNotificationsAllowed(): Boolean =
        NotificationManagerCompat.from(context).areNotificationsEnabled()

    override suspend fun isPermissionRequested(): Boolean = preferences.getBoolean(KEY_PERMISSION_REQUESTED, false)

    override suspend fun updatePermissionPrompt(isRequested: Boolean) {
        preferences.edit().putBoolean(KEY_PERMISSION_REQUESTED, isRequested).apply()
    }

    // Once the client turned the prompt down, an existing order does not ask again.
    override suspend fun isPublishDialogNeeded(): Boolean = !preferences.getBoolean(KEY_PROMPT_DISMISSED, false)

    /**
     * A submitted prompt counts as a requested permission.
     */
    override suspend fun onEnableNotificationsSubmitted() = updatePermissionPrompt(true)

    override suspend fun onEnableNotificationsDismissed() {
        // Once set, isPublishDialogNeeded answers false.
        preferences.edit().putBoolean(KEY_PROMPT_DISMISSED, true).apply()
    }

    private companion object {
        const val KEY_DESCRIPTION = "order_description_"
        const val KEY_VIEWED = "order_viewed_"
        const val KEY_PERMISSION_REQUESTED = "order_push_permission_requested"
        const val KEY_PROMPT_DISMISSED = "order_push_prompt_dismissed"
    }
}
