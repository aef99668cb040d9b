/*
 * Implements OrderInteractor mostly by forwarding to injected repositories and use cases, some of
 * them through Kotlin `by` delegation and some through explicit overrides. On top of that it adds
 * socket subscription for an order's chats, network commands whose results are checked before use,
 * a sync staleness check kept in SettingsStore, and deep link routing. Order updates from the
 * socket go through orderUpdateUseCase, which fans them out to the bound OrderListener. fetchOrder
 * turns the callback-based subscribeTo into a single suspending result and may also update the
 * session and the saved city.
 */
package ru.quarevio.client.modules.order.domain

import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import ru.quarevio.ApiResult
import ru.quarevio.BaseDeepLink
import ru.quarevio.ChangeOrderPublishUseCase
import ru.quarevio.ChatApi
import ru.quarevio.ChatInfo
import ru.quarevio.ChatListener
import ru.quarevio.ChatSocketListener
import ru.quarevio.CommandExecutor
import ru.quarevio.ConnectionListener
import ru.quarevio.DataSource
import ru.quarevio.FeatureToggle
import ru.quarevio.LoadResult
import ru.quarevio.Navigator
import ru.quarevio.Order
import ru.quarevio.OrderInteractor
import ru.quarevio.OrderListener
import ru.quarevio.OrderRepository
import ru.quarevio.PreferenceKeys
import ru.quarevio.SessionProvider
import ru.quarevio.SettingsStore
import ru.quarevio.UserSession
import ru.quarevio.client.domain.usecases.SaveCityUseCase
import ru.quarevio.client.managers.deeplink.data.DeepLinkParam
import ru.quarevio.client.repositories.orders.OrdersRepository
import ru.quarevio.client.repositories.orders.commands.InitSeamlessGraphQlCommand
import ru.quarevio.client.repositories.orders.commands.UpdateFirstSummaryNetworkCommand
import ru.quarevio.client.repositories.orders.data.OrderActualizeCardType
import ru.quarevio.client.usecases.updateorder.OrderUpdateUseCase
import ru.quarevio.shared.chats.data.models.ChatType
import ru.quarevio.shared.network.exceptions.UnsuccessfulResponseResultException

// 7 дней
private const val SYNC_ORDER_CHANGE_STALE_MILLI_SEC = 604_800_000L

/**
 * ### Обработка изменений
 *
 * Получаем изменения по списку Chat [ChatApi.subscribe].
 * Подписываемся на изменения события ордера [OrdersRepository.subscribeTo].
 */
internal class OrderInteractorImpl(
    private val orderStorage: ChatApi,
    private val session: UserSession,
    private val ordersRepository: OrdersRepository,
    private val settings: SettingsStore,
    private val saveCityUseCase: SaveCityUseCase,
    private val deepLinkRouter: Navigator,
    private val commandExecutor: CommandExecutor,
    private val orderUpdateUseCase: OrderUpdateUseCase,
    private val remoteOrdersSource: OrderRepository,
    private val syncRepository: ChangeOrderPublishUseCase,
    private val notificationsChecker: FeatureToggle,
    private val cityState: SessionProvider
) : OrderInteractor,
    OrdersRepository by ordersRepository,
    ChangeOrderPublishUseCase by syncRepository,
    OrderRepository by remoteOrdersSource {

    /**
     * Moves the feature check off the caller's dispatcher onto Dispatchers.Default.
     */
    override suspend fun checkNotificationsEnabled(): Boolean = withContext(Dispatchers.Default) {
        notificationsChecker.isEnabled()
    }

    /**
     * Reads the same PushNotificationsImpression key that saveNotificationFlag writes; the result
     * is nullable, unlike checkNotificationsEnabled.
     */
    override suspend fun getNotificationsFlag(): Boolean? =
        settings.getValue(PreferenceKeys.PushNotificationsImpression)

    override suspend fun saveNotificationFlag(value: Boolean) {
        settings.setValue(PreferenceKeys.PushNotificationsImpression, value)
    }

    override fun subscribeOrder(
        orderId: Long,
        backupCityId: String?,
        connectionListener: ConnectionListener,
        orderListener: OrderListener,
        chatListener: ChatListener,
        forceSocketSubscription: Boolean
    ) {
        // Session city wins and backupCityId is used only when it is null; if both are null the
        // method returns before subscribing, binding or adding any listener.
        val cityId = (session.cityId ?: backupCityId) ?: return
        orderStorage.subscribe(
            cityId,
            orderId.toString(),
            forceSocketSubscription,
        )
        // The caller's orderListener is bound to orderUpdateUseCase, and orderUpdateUseCase is the
        // socket's order listener, so socket order events reach orderListener through the use
        // case, not directly.
        orderUpdateUseCase.bind(orderListener)
        orderStorage.addListener(
            ChatSocketListener(
                connectionListener = connectionListener,
                chatListener = chatListener,
                orderListener = orderUpdateUseCase
            )
        )
    }

    override fun unsubscribeOrder(
        connectionListener: ConnectionListener,
        orderListener: OrderListener,
        chatListener: ChatListener,
    ) {
        // Removal builds a new ChatSocketListener, so callers must pass the same three listeners
        // they gave subscribeOrder for it to match the one added there.
        orderUpdateUseCase.unbind(orderListener)
        orderStorage.removeListener(
            ChatSocketListener(
                connectionListener = connectionListener,
                chatListener = chatListener,
                orderListener = orderUpdateUseCase
            )
        )
    }

    override suspend fun loadOrder(orderId: Long): ApiResult<Order> =
        ordersRepository.loadOrder(orderId)

    /**
     * Takes the first chat of type ADMIN among the order's chats; null when the order has none.
     */
    override fun findAdminChatId(orderId: Long): String? {
        return orderStorage.getChats(orderId.toString())
            .firstOrNull { it.type == ChatType.ADMIN }?.id
    }

    override fun getChatInfo(chatId: String): ChatInfo = orderStorage.getChatInfo(chatId)

    override suspend fun refreshOrder(orderId: Long) {
        ordersRepository.refreshOrder(orderId)
    }

    override suspend fun updateSummaryFlag(orderId: Long) {
        // The command needs only the order id.
        val result = commandExecutor.execute(UpdateFirstSummaryNetworkCommand(orderId))
        val data = result.data
        // Success needs all three: non-null data, data.success true and an empty error list;
        // failing any one throws with the request name, data and errors in the message.
        if (data == null || !data.success || result.errors.isNotEmpty()) {
            throw UnsuccessfulResponseResultException(
                "Response result of ${result.request.name} is unsuccessful: data = $data, errors = ${result.errors}",
                result.request
            )
        }
    }

    override suspend fun initSeamless(
        orderId: Long,
        serviceId: Int?
    ): String? {
        // Only serviceId and orderId come from the caller; appsflyerId and advertisingId come from
        // the session, forceNew from cityState, and the remaining flags are fixed.
        val result = commandExecutor.execute(
            InitSeamlessGraphQlCommand(
                serviceId = serviceId,
                isFreeProfi = false,
                searchTerm = null,
                isSnowWhiteOrder = null,
                profileIds = null,
                appsflyerId = session.appsflyerId,
                advertisingId = session.advertisingId,
                seamlessOrderId = orderId,
                forceNew = cityState.forceNew
            )
        )
        val data = result.data
        // Unlike updateSummaryFlag there is no success flag to check here, only non-null data and
        // an empty error list.
        if (data == null || result.errors.isNotEmpty()) {
            throw UnsuccessfulResponseResultException(
                "Response result of ${result.request.name} is unsuccessful: data = $data, errors = ${result.errors}",
                result.request
            )
        }
        // Can still be null even when the response passed the checks above.
        return data.wizardDescriptor
    }

    override suspend fun actualizeCard(orderId: Long, actualizeCardType: OrderActualizeCardType) {
        ordersRepository.actualizeCard(orderId, actualizeCardType)
    }

    override fun getStoredIds(): Set<String> = ordersRepository.getStoredIds()

    override fun storeSelectedIds(ids: Set<String>) {
        ordersRepository.storeSelectedIds(ids)
    }

    override fun clearCache() {
        ordersRepository.clearCache()
    }

    /**
     * Forwards unchanged to ordersRepository, the same target the class-level delegation uses.
     */
    override fun <T> subscribeTo(
        id: DataSource<out T>,
        callback: (LoadResult<out T>) -> Unit
    ) {
        ordersRepository.subscribeTo(id, callback)
    }

    /**
     * Strictly greater than: a sync 8 days ago gives 691,200,000 ms, which is stale, while exactly
     * 604,800,000 ms ago is not yet stale.
     */
    override suspend fun isSyncStale(): Boolean {
        val lastOrdersSyncTs = settings.getValue(PreferenceKeys.LastOrdersSyncTs)
        return System.currentTimeMillis() - lastOrdersSyncTs > SYNC_ORDER_CHANGE_STALE_MILLI_SEC
    }

    override suspend fun saveSyncTimestamp() {
        // Stores the current time, restarting the window that isSyncStale measures.
        settings.setValue(PreferenceKeys.LastOrdersSyncTs, System.currentTimeMillis())
    }

    /**
     * Same effect as the non-suspending reset below; both call ordersRepository.reset.
     */
    override suspend fun resetOrders() {
        ordersRepository.reset()
    }

    override fun reset() {
        ordersRepository.reset()
    }

    override suspend fun updateOrderPublish(orderId: Long) {
        syncRepository.updateOrderPublish(orderId)
    }

    override fun setOrderPublished(
        orderId: Long,
        published: Boolean
    ) {
        syncRepository.setOrderPublished(orderId, published)
    }

    /**
     * Subscribes to the order by its id as a string and resumes with the first result; when the
     * result is an order, cityId is saved afterwards only if cityState has no current city yet.
     */
    override suspend fun fetchOrder(orderId: Long): Order = suspendCancellableCoroutine {
        ordersRepository.subscribeTo(DataSource.OrderById(orderId.toString())) { data ->
            when (data) {
                is LoadResult.Failure -> {
                    // The isActive guard keeps a later callback, or one arriving after
                    // cancellation, from resuming the continuation a second time.
                    if (it.isActive) it.resumeWithException(data.throwable)
                }

                is LoadResult.Success -> {
                    if (it.isActive) {
                        // cityKey is written before resume, so the session already holds it when
                        // fetchOrder returns.
                        session.cityKey = data.data.order.cityKey
                        it.resume(data.data.order)
                    }
                }

                else -> if (it.isActive) it.resumeWithException(
                    IllegalStateException("Order not found by id $orderId")
                )
            }
        }
    }.also { order ->
        // повторно город не переключать, если до этого он уже был выбран
        if (cityState.getCurrentCity() == null) saveCityUseCase.saveCity(order.cityId)
    }

    /**
     * Asks remoteOrdersSource for an order id belonging to the given user id.
     */
    override suspend fun fetchOrderId(userId: Long): Long {
        return remoteOrdersSource.fetchOrderId(userId)
    }

    override suspend fun openOrderDeepLink(orderId: Long, token: String) {
        // Both order id and token go into the link as strings under their DeepLinkParam keys.
        val deepLink = BaseDeepLink(
            hashMapOf(
                DeepLinkParam.ORDER_ID to orderId.toString(),
                DeepLinkParam.ORDER_TOKEN to token
            )
        )
        // Routing is left to the injected Navigator; this method adds nothing after it.
        deepLinkRouter.routeTo(deepLink)
    }
}
