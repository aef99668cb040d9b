package ru.quarevio.client.features.responses.domain

import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

import ru.quarevio.client.repositories.orders.OrdersRepository
import ru.quarevio.client.repositories.orders.data.OrderStatus
import ru.quarevio.client.repositories.profiles.remote.commands.ProfileListingCountCommand
import ru.quarevio.UserSession
import ru.quarevio.OrderInfo
import ru.quarevio.PreferenceStore2
import ru.quarevio.LoadResult
import ru.quarevio.OrderDetails2
import ru.quarevio.ChatSocketListener
import ru.quarevio.ChatApi2
import ru.quarevio.ChangeOrderPublishUseCase
import ru.quarevio.ViewProvider
import ru.quarevio.DataSource
import ru.quarevio.ChatListener
import ru.quarevio.ConnectionListener2
import ru.quarevio.OrderListener
import ru.quarevio.CommandExecutor2
import ru.quarevio.OrderRecommendationsRepository
import ru.quarevio.ResponsesInteractorContract
import ru.quarevio.ResponsesView
import ru.quarevio.shared.chats.data.models.Chat
import ru.quarevio.shared.chats.data.models.OrderMachineryState
import ru.quarevio.shared.network.exceptions.UnsuccessfulResponseResultException
import ru.quarevio.shared.queries.client.profile.PxfPageType

/**
 * Many repository calls go straight to the constructor arguments through interface delegation.
 * Socket events arrive through eventListener.
 */
internal class ResponsesInteractor(
    private val viewProvider: ViewProvider<ResponsesView>,
    private val session: UserSession,
    private val chatsRepository: ChatApi2,
    private val ordersRepository: OrdersRepository,
    private val preferences: PreferenceStore2,
    private val recommendationsRepository: OrderRecommendationsRepository,
    private val connectionRepository: ChangeOrderPublishUseCase,
    private val commandExecutor: CommandExecutor2,
) : ResponsesInteractorContract,
    ChatListener,
    ConnectionListener2,
    OrderListener,
    ChangeOrderPublishUseCase by connectionRepository,
    OrderRecommendationsRepository by recommendationsRepository,
    OrdersRepository by ordersRepository {

    /**
     * A single instance is kept so that disconnect removes the same object that connect added.
     */
    private val eventListener: ChatSocketListener = ChatSocketListener(
        chatListener = this,
        connectionListener = this,
        orderListener = this,
    )

    override fun onOrderUpdated(id: String, info: OrderInfo) {
        viewProvider.get().updateOrderState(
            status = OrderStatus.fromValue(info.status),
            offered = info.offered,
            professionsCount = info.professionsCount,
            chatsInProgress = info.chatsInProgress,
        )
    }

    override fun onLoadingStarted() {
        viewProvider.get().showLoading()
    }

    override fun onChatsReceived(chats: List<Chat>, hasMore: Boolean) {
        viewProvider.get().showChats(chats, hasMore)
    }

    override fun onCountersChanged(chatsCount: Int, unreadCount: Int) = Unit

    override fun onOperatorsChanged(chatId: String, operatorIds: List<String>, operatorPlace: Int) {
        viewProvider.get()?.showOperators(chatId, operatorIds, operatorPlace)
    }

    override fun onConnectionClosed() = Unit

    override fun onChatUpdated(chatId: String) {
        // Updates for chats the repository does not hold are ignored.
        chatsRepository.getChat(chatId)?.let {
            viewProvider.get()?.updateChat(
                chatId,
                it.title,
                it.lastMessage,
                it.unreadCount,
            )
        }
    }

    override suspend fun loadOrderPreset(id: Long): OrderDetails2? {
        // Suspends until the subscription callback fires. Any non-Success result resumes with
        // null. A second callback would make resume throw IllegalStateException.
        return suspendCoroutine { continuation ->
            ordersRepository.subscribeTo(DataSource.ById(id.toString())) { result: LoadResult<OrderDetails2> ->
                continuation.resume((result as? LoadResult.Success<OrderDetails2>)?.data)
            }
        }
    }

    override suspend fun loadChats(id: Long): List<Chat> {
        return chatsRepository.getChats(id.toString())
    }

    override fun storeSelectedIds(selectedIds: Set<String>) {
        ordersRepository.storeSelectedIds(selectedIds)
    }

    override fun onChatSeen(id: String, attempt: Long) = Unit

    override suspend fun loadProfilesCount(id: Long, profession: String): Int? {
        val command = ProfileListingCountCommand(
            pageType = PxfPageType.ORDER_CREATED,
            className = profession,
            orderId = id
        )
        val result = commandExecutor.execute(command)
        // Fails when data is null or when any error is reported, even if data is present.
        return if (result.data == null || result.errors.isNotEmpty()) {
            throw UnsuccessfulResponseResultException(
                "Response result of ${result.operation.name} is unsuccessful: " +
                        "data = ${result.data}, errors = ${result.errors}",
                result.operation
            )
        } else result.data
    }

    override fun onChatsReset() {
        viewProvider.get().resetChats()
    }

    override suspend fun deleteOrder(id: Long) {
        ordersRepository.removeOrder(id)
    }

    override fun isPresetPaywallTimeSlotsEnabled(): Boolean {
        // Both paywall flags are read from preferences by string key on every call.
        return preferences.getBoolean("preset_paywall_time_slots")
    }

    override fun isPresetPaywallLandingEnabled(): Boolean {
        return preferences.getBoolean("preset_paywall_landing")
    }

    override fun onConnectionError() {
        viewProvider.get().showConnectionError()
    }

    override fun disconnect() {
        chatsRepository.removeListener(eventListener)
    }

    override fun onMachineryStateChanged(state: OrderMachineryState) {
        viewProvider.get()?.showMachineryState(state)
    }

    override fun connect(chatId: Long, isOffer: Boolean) {
        // The current user id is preferred and lastUserId is the fallback. If both are null, no
        // session is opened and no listener is added.
        session.getUserId()?.let { userId ->
            chatsRepository.openSession(userId, chatId.toString(), isOffer)

            chatsRepository.addListener(eventListener)
        } ?: session.lastUserId?.let { userId ->
            chatsRepository.openSession(userId, chatId.toString(), isOffer)

            chatsRepository.addListener(eventListener)
        }
    }

    override fun showMoreChats() {
        // The view is resolved when this is called, so the bound callbacks target that view
        // instance.
        chatsRepository.loadMoreChats(
            viewProvider.get()::onShowMoreChats,
            viewProvider.get()::onSocketError
        )
    }

    override fun onConnected() {
        viewProvider.get().onSocketConnected()
    }
}
