package ru.quarevio

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow
import ru.quarevio.client.repositories.orders.data.OrderActualizeBlock
import ru.quarevio.client.repositories.orders.data.OrderActualizeCardType

/**
 * An order as its screen reads and changes it: the order, its advices, its chats and the push
 * prompt; repeating an order as [OrderRepository] does.
 */
interface OrderInteractor : OrderRepository {
    suspend fun loadOrder(orderId: Long): Order
    fun observeOrder(orderId: Long): Flow<Order?>
    /** Emits each time the order's publishing to specialists changes. */
    fun observeOrderPublishChanges(orderId: Long): Flow<Boolean>
    /** Returns once the order is shown to specialists. */
    suspend fun awaitOrderPublishFinish(orderId: Long)
    suspend fun loadOrderResponses(orderId: Long, serviceId: Int?)
    suspend fun saveOrderDescription(orderId: Long, description: String)
    suspend fun subscribeOrderUpdates(orderId: Long)
    suspend fun markOrderViewed(orderId: Long)
    fun setVisibleInBo(orderId: Long, isVisibleInBo: Boolean)

    suspend fun getAdvices(orderId: Long): StateFlow<OrderActualizeBlock?>
    suspend fun completeAdviceCard(orderId: Long, type: OrderActualizeCardType)
    /** Does what an advice's button asks; answers the server's message. */
    suspend fun applyAdviceAction(orderId: Long, action: String): String
    suspend fun disableAdvicesSpringAnimation(orderId: Long)

    fun connectChat(
        orderId: Long,
        orderDescription: String?,
        ordersListener: OrderChatsListener,
        chatControllerListener: ChatConnectionListener,
        messageListener: ChatUpdatesListener,
        shouldHideActionButtons: Boolean
    )
    fun unsubscribeChats(ordersListener: OrderChatsListener, chatControllerListener: ChatConnectionListener, messageListener: ChatUpdatesListener)
    suspend fun loadChatData()
    fun getChat(chatId: String): ChatRepositoryInfo?
    fun getSupportChatId(orderId: Long): String?

    suspend fun isNotificationsAllowed(): Boolean
    suspend fun isPermissionRequested(): Boolean
    suspend fun updatePermissionPrompt(isRequested: Boolean)
    suspend fun isPublishDialogNeeded(): Boolean
    suspend fun onEnableNotificationsSubmitted()
    suspend fun onEnableNotificationsDismissed()
}
