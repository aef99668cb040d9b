/*
 * Coordinates the data of the responses screen and relays chat socket events to the view. It loads
 * order presets, chats, profile counts and order updates. One ChatSocketListener, built from this
 * object as chat, connection and order listener, is attached by connect and detached by
 * disconnect. Members of ChangeOrderPublishUseCase, OrderRecommendationsRepository and
 * OrdersRepository that are not overridden here go to the injected instances. Callback APIs are
 * turned into suspend functions, and failed commands are raised as
 * UnsuccessfulResponseResultException. Closed "need more responses" blocks are remembered only in
 * memory, per interactor.
 */
package ru.quarevio.client.features.responses.domain

import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

import ru.quarevio.client.repositories.orders.OrdersRepository
import ru.quarevio.client.repositories.orders.data.OrderStatus
import ru.quarevio.client.repositories.profiles.remote.commands.ProfileListingCountCommand
import ru.quarevio.UserSession
import ru.quarevio.OrderInfo
import ru.quarevio.KeyValueStorage
import ru.quarevio.LoadResult
import ru.quarevio.Order
import ru.quarevio.ChatSocketListener
import ru.quarevio.OrderChatsRepository
import ru.quarevio.ChangeOrderPublishUseCase
import ru.quarevio.ViewProvider
import ru.quarevio.DataSource
import ru.quarevio.ChatListener
import ru.quarevio.ChatConnectionStateListener
import ru.quarevio.OrderListener
import ru.quarevio.CommandExecutor
import ru.quarevio.OrderRecommendationsRepository
import ru.quarevio.ResponsesInteractorContract
import ru.quarevio.ChatsCallbacks
import ru.quarevio.PublishState
import ru.quarevio.ResponsesPreset
import ru.quarevio.ChangeEvent
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import ru.quarevio.client.repositories.orders.commands.CancelPresetGraphQlCommand
import ru.quarevio.OrdersRepository as OrdersFlowRepository
import ru.quarevio.shared.chats.data.models.Chat
import ru.quarevio.shared.chats.data.models.OrderMachineryState
import ru.quarevio.shared.network.exceptions.UnsuccessfulResponseResultException
import ru.quarevio.shared.queries.client.profile.PxfPageType

internal class ResponsesInteractor(
    private val viewProvider: ViewProvider<ChatsCallbacks>,
    private val session: UserSession,
    private val chatsRepository: OrderChatsRepository,
    private val ordersRepository: OrdersRepository,
    private val preferences: KeyValueStorage,
    private val recommendationsRepository: OrderRecommendationsRepository,
    private val connectionRepository: ChangeOrderPublishUseCase,
    private val commandExecutor: CommandExecutor,
    private val ordersSource: OrdersFlowRepository,
) : ResponsesInteractorContract,
    ChatListener,
    ChatConnectionStateListener,
    OrderListener,
    ChangeOrderPublishUseCase by connectionRepository,
    OrderRecommendationsRepository by recommendationsRepository,
    OrdersRepository by ordersRepository {

    /**
     * Created once per interactor, so connect and disconnect pass the same object to addListeners
     * and removeListeners.
     */
    private val eventListener: ChatSocketListener = ChatSocketListener(
        chat = this,
        connection = this,
        order = this,
    )

    /**
     * Converts the raw status code in info into an OrderStatus and hands both to the view.
     */
    override fun onOrderStatusChanged(id: String, info: OrderInfo) {
        viewProvider.get().updateOrderState(
            status = OrderStatus.fromCode(info.status),
            info = info,
        )
    }

    override fun onConnecting() {
        viewProvider.get().showLoading()
    }

    override fun onActiveChats(chats: List<Chat>, hasMore: Boolean) {
        viewProvider.get().showChats(chats, hasMore)
    }

    /**
     * Chat counts are not shown on this screen, so they are ignored.
     */
    override fun onChatTypeCounts(chatsCount: Int, unreadCount: Int) = Unit

    override fun onViewsChanged(chatId: String, operatorIds: List<String>, operatorPlace: Int) {
        viewProvider.get()?.showOperators(chatId, operatorIds, operatorPlace)
    }

    override fun onDisconnected() = Unit

    /**
     * Not part of any listener interface. It looks up the cached chat by id and pushes its name,
     * last message and unread count to the view. Nothing happens when the repository returns no
     * chat.
     */
    fun onChatUpdated(chatId: String) {
        chatsRepository.getChat(chatId)?.let {
            viewProvider.get()?.updateChat(
                chatId,
                it.chatEnrich?.name,
                it.lastMessage,
                it.unreadMessageCount,
            )
        }
    }

    /**
     * Bridges the callback-based subscribeTo to a suspend call. The coroutine resumes with the
     * loaded Order on LoadResult.Success, and with null for any other result.
     */
    override suspend fun loadOrderPreset(id: Long): Order? {
        return suspendCoroutine { continuation ->
            ordersRepository.subscribeTo(DataSource.CachedPresetRequest(id.toString())) { result ->
                continuation.resume((result as? LoadResult.Success<Order>)?.data)
            }
        }
    }

    override suspend fun loadChats(id: Long): List<Chat> {
        return chatsRepository.getActiveChats(id.toString())
    }

    override fun storeSelectedIds(selectedIds: Set<String>) {
        ordersRepository.save(selectedIds)
    }

    override fun onChatSeen(id: String, attempt: Long) = Unit

    /**
     * Asks the server how many profiles match the order's profession and city, using the
     * ORDER_CREATED page type.
     */
    override suspend fun loadProfilesCount(id: Long, profession: String, geoCityId: String): Int? {
        val command = ProfileListingCountCommand(
            pageType = PxfPageType.ORDER_CREATED,
            geoCityId = geoCityId,
            projectId = profession,
            orderId = id
        )
        val result = commandExecutor.execute(command)
        // Treats null data or any error as a failure, even when data is also present. The
        // exception message includes the API method, the data and the errors.
        return if (result.data == null || result.errors.isNotEmpty()) {
            throw UnsuccessfulResponseResultException(
                "Response result of ${result.requestInfo.apiMethod} is unsuccessful: " +
                        "data = ${result.data}, errors = ${result.errors}",
                result.requestInfo
            )
        } else result.data
    }

    override fun onReconnected() {
        viewProvider.get().resetChats()
    }

    override suspend fun deleteOrder(id: Long) {
        ordersRepository.removeOrder(id)
    }

    /**
     * Both paywall switches are booleans read from local key-value storage under fixed keys.
     */
    override fun isPresetPaywallTimeSlotsEnabled(): Boolean {
        return preferences.getBoolean("preset_paywall_time_slots")
    }

    override fun isPresetPaywallLandingEnabled(): Boolean {
        return preferences.getBoolean("preset_paywall_landing")
    }

    /**
     * A reconnect attempt shows the connection error, while onReconnected later resets the chat
     * list.
     */
    override fun onReconnecting() {
        viewProvider.get().showConnectionError()
    }

    override fun disconnect() {
        chatsRepository.removeListeners(eventListener)
    }

    override fun onMachineryStateChanged(state: OrderMachineryState) {
        viewProvider.get()?.showMachineryState(state)
    }

    /**
     * Uses the current user id, falling back to the last known user id. If both are null, no
     * connection is made and no listener is added.
     */
    override fun connect(chatId: Long, isOffer: Boolean) {
        session.userId?.let { userId ->
            chatsRepository.connect(userId, chatId.toString(), isOffer)

            chatsRepository.addListeners(eventListener)
        } ?: session.lastUserId?.let { userId ->
            chatsRepository.connect(userId, chatId.toString(), isOffer)

            chatsRepository.addListeners(eventListener)
        }
    }

    /**
     * Both callbacks are bound to the view returned at call time; the view is not fetched again
     * when a callback fires.
     */
    override fun showMoreChats() {
        chatsRepository.showMoreChats(
            viewProvider.get()::onShowMoreChats,
            viewProvider.get()::onSocketError
        )
    }

    override fun onConnected() {
        viewProvider.get().onSocketConnected()
    }

    /** The orders whose "need more responses" block the client closed. */
    private val closedNeedMoreResponsesBlocks = java.util.concurrent.ConcurrentHashMap.newKeySet<Long>()

    override fun observeOrder(orderId: Long): Flow<Order?> = ordersSource.observeOrder(orderId)

    /**
     * Maps each eventFlow event: Pending becomes InProgress, and every other event becomes Idle.
     */
    override fun observePublishState(): Flow<PublishState> =
        eventFlow.map { if (it is ChangeEvent.Pending) PublishState.InProgress else PublishState.Idle }

    /**
     * Returns null when the order fails to load or has no preset. The landing flag is read again
     * on every call.
     */
    override suspend fun getOrderPreset(orderId: Long): ResponsesPreset? =
        loadOrderPreset(orderId)?.let { order -> order.preset?.let { ResponsesPreset(order, it, isPresetPaywallLandingEnabled()) } }

    override suspend fun getProfilesCount(orderId: Long, serviceAlias: String?): Int? {
        // Takes the city from the locally stored order, so an order with no local copy returns
        // null without a network request. A null serviceAlias is sent as an empty profession.
        val cityId = ordersSource.getLocalOrders(listOf(orderId)).firstOrNull()?.cityId ?: return null
        return loadProfilesCount(orderId, serviceAlias.orEmpty(), cityId)
    }

    /**
     * Membership lasts only as long as this interactor. Closing the same order twice has no
     * further effect.
     */
    override fun isNeedMoreResponsesBlockClosed(orderId: Long): Boolean = orderId in closedNeedMoreResponsesBlocks

    override fun closeNeedMoreResponsesBlock(orderId: Long) {
        closedNeedMoreResponsesBlocks += orderId
    }

    override suspend fun cancelPreset(orderId: Long) {
        val result = commandExecutor.execute(CancelPresetGraphQlCommand(orderId))
        // Succeeds only when the server reports canceled as true and there are no errors. Null
        // data or canceled as false also throws.
        if (result.data?.canceled != true || result.errors.isNotEmpty()) {
            throw UnsuccessfulResponseResultException(
                "Response result of ${result.requestInfo.apiMethod} is unsuccessful: data = ${result.data}, errors = ${result.errors}",
                result.requestInfo
            )
        }
    }
}
