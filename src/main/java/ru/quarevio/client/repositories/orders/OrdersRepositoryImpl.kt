/*
 * Keeps a local order cache in step with the remote orders API and mirrors the cache into a
 * StateFlow that observers can collect. Requests reach the code through execute, subscribeTo and
 * the suspend methods. Remote results are first written to the cache with upsertOrder(s) or
 * removeOrders, then publish re-reads the cache into ordersState, and only then is the caller
 * answered, so ordersFlow is updated no later than the reply. Callback-based remote loads are
 * turned into suspend calls with suspendCancellableCoroutine. A separate concurrent set of saved
 * file ids is kept alongside the orders and has no link to them.
 */
package ru.quarevio.client.repositories.orders

import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import ru.quarevio.ApiResult
import ru.quarevio.DataSource
import ru.quarevio.LoadResult
import ru.quarevio.LoadSource
import ru.quarevio.Order
import ru.quarevio.Order.Details as OrderDetails
import ru.quarevio.OrderPreset
import ru.quarevio.OrdersApi
import ru.quarevio.OrdersCache
import ru.quarevio.OrdersRepository
import ru.quarevio.OrdersRequest
import ru.quarevio.RepositoryResult
import ru.quarevio.client.repositories.orders.data.OrderActualizeBlock
import ru.quarevio.client.repositories.orders.data.OrderActualizeCardType
import ru.quarevio.client.repositories.orders.data.OrderBundle
import ru.quarevio.client.repositories.orders.data.OrdersFilter
import ru.quarevio.client.repositories.orders.data.RemoveOrderFileResult

class OrdersRepositoryImpl(
    private val localSource: OrdersCache,
    private val remoteSource: OrdersApi
) : OrdersRepository, ru.quarevio.client.repositories.orders.OrdersRepository, ru.quarevio.OrderCounter {

    /**
     * SupervisorJob keeps one failed launch from cancelling the scope, so later remote loads can
     * still start. The launched work runs on Dispatchers.Default, which means callbacks fired from
     * it run on that pool and not on the caller's thread.
     */
    private val scope = CoroutineScope(Dispatchers.Default + SupervisorJob())
    /**
     * Seeded from the cache once at construction. It changes only when publish runs.
     */
    private val ordersState = MutableStateFlow(localSource.getOrders(emptyList()))
    /**
     * A concurrent key set, so save, reset and loadSaved can be called from different threads
     * without outside locking.
     */
    private val savedFileIds: MutableSet<String> = java.util.concurrent.ConcurrentHashMap.newKeySet()

    override fun observeOrder(orderId: Long): Flow<Order?> {
        // If the cache has no flow for this id, the caller gets a flow that emits a single null.
        return localSource.getOrderFlow(orderId) ?: flowOf(null)
    }

    /**
     * Each branch narrows callback to the result type of its request with an unchecked cast, and
     * shadows it under the same name.
     */
    @Suppress("NAME_SHADOWING", "UNCHECKED_CAST")
    override fun <T> execute(
        request: OrdersRequest<T>,
        callback: (RepositoryResult<T>) -> Unit
    ) {
        when (request) {
            is OrdersRequest.OrdersFilterRequest -> {
                val ordersFilter = request.filter
                val clearCache = request.clearCache
                val fetchRemote = request.fetchRemote
                val callback = callback as (RepositoryResult<List<Order>>) -> Unit
                // When clearCache is set, no cached reply is sent. The only answer then comes from
                // the remote fetch, if there is one.
                if (clearCache) {
                    localSource.removeOrders()
                    publish()
                } else {
                    val orderList = localSource.getOrders(emptyList())
                    // A cached reply goes out when the cache is non-empty or when no fetch will
                    // follow. With 3 cached orders and fetchRemote true, the callback runs twice:
                    // first with the cache, then with server data. With an empty cache and
                    // fetchRemote true, it runs once, after the server answers.
                    if (orderList.isNotEmpty() || !fetchRemote) {
                        callback(RepositoryResult.Success(filterOrders(ordersFilter, orderList)))
                    }
                }
                if (fetchRemote) {
                    // The server load runs in scope. Any exception it throws is turned into a
                    // Failure reply rather than thrown.
                    scope.launch { runCatching { remoteSource.loadOrders() }.fold(
                        { orders ->
                            if (orders.isEmpty()) {
                                // An empty server answer is applied by clearing the cache instead
                                // of upserting.
                                localSource.removeOrders()
                            } else {
                                localSource.upsertOrders(orders)
                            }
                            publish()
                            val localOrders = localSource.getOrders(emptyList())
                            // Marks the cache as synced. checkIfDuplicateOrderExists reads this
                            // flag to decide whether to scan the cache or ask the server.
                            localSource.markInitialized()
                            // The filter is applied to a fresh cache read, not to the raw server
                            // list, so the reply matches what publish just put into ordersState.
                            callback(RepositoryResult.Success(filterOrders(ordersFilter, localOrders)))
                        },
                        { e ->
                            callback(RepositoryResult.Failure(e))
                        }
                    ) }
                }
            }
            is OrdersRequest.SaveOrder -> {
                val callback = callback as (RepositoryResult<Unit>) -> Unit
                localSource.upsertOrders(listOf(request.order))
                publish()
                callback(RepositoryResult.Success(Unit))
            }
            is OrdersRequest.LoadOrder -> {
                val orderId = request.orderId
                val callback = callback as (RepositoryResult<OrderBundle>) -> Unit
                // On a cache hit, the caller gets a CACHE reply at once. The server is still asked
                // so that the cache gets refreshed.
                val cachedOrder = localSource.getOrders(listOf(orderId.toLong())).firstOrNull()
                if (cachedOrder != null) {
                    callback(RepositoryResult.Success(OrderBundle(cachedOrder, OrderBundle.Location.CACHE)))
                }
                // When a cached copy was already sent, the server's answer only updates the cache
                // and ordersState, and server errors are dropped. Without a cached copy, the
                // caller gets exactly one reply: a REMOTE bundle or a Failure.
                val fromCache = cachedOrder != null
                remoteSource.loadOrder(
                    orderId,
                    { fetchedOrder ->
                        localSource.upsertOrder(fetchedOrder)
                        publish()
                        if (!fromCache) {
                            callback(RepositoryResult.Success(OrderBundle(fetchedOrder, OrderBundle.Location.REMOTE)))
                        }
                    },
                    { e ->
                        if (!fromCache) {
                            callback(RepositoryResult.Failure(e))
                        }
                    }
                )
            }
            is OrdersRequest.GetLocalOrder -> {
                val callback = callback as (RepositoryResult<Order>) -> Unit
                val order = localSource.getOrders(listOf(request.orderId.toLong())).firstOrNull()
                // A missing order gives Empty, not Failure.
                callback(if (order != null) RepositoryResult.Success(order) else RepositoryResult.Empty)
            }

            is OrdersRequest.ClearLocalOrders -> {
                val callback = callback as (RepositoryResult<Unit>) -> Unit
                localSource.removeOrders()
                publish()
                callback(RepositoryResult.Success(Unit))
            }
            is OrdersRequest.GetOrderDetails -> {
                val callback = callback as (RepositoryResult<OrderDetails>) -> Unit
                // Returns Empty both when the order is not cached and when it has no details.
                val details = localSource.getOrders(listOf(request.orderId.toLong())).firstOrNull()?.details
                callback(if (details != null) RepositoryResult.Success(details) else RepositoryResult.Empty)
            }
            is OrdersRequest.FetchOrder -> {
                val callback = callback as (RepositoryResult<Order>) -> Unit
                // Always goes to the server, whether or not the order is cached. The fetched order
                // is stored before the reply.
                remoteSource.loadOrder(
                    request.orderId.toString(),
                    { fetchedOrder ->
                        localSource.upsertOrder(fetchedOrder)
                        publish()
                        callback(RepositoryResult.Success(fetchedOrder))
                    },
                    { e -> callback(RepositoryResult.Failure(e)) }
                )
            }
            is OrdersRequest.UpdateOrder -> {
                val callback = callback as (RepositoryResult<Unit>) -> Unit
                // The change is applied to the cache only. No server call is made here.
                localSource.updateDetails(request.orderId, request.changes)
                publish()
                callback(RepositoryResult.Success(Unit))
            }
            is OrdersRequest.PurchasePresetForOrder -> {
                val orderId = request.orderId
                val presetId = request.presetId
                val callback = callback as (RepositoryResult<OrderPreset>) -> Unit
                // On success, the purchased preset is stored in the cache before the reply is
                // sent.
                remoteSource.purchasePreset(
                    orderId,
                    presetId,
                    { orderPreset ->
                        localSource.savePreset(orderId, orderPreset)
                        callback(RepositoryResult.Success(orderPreset))
                    },
                    { e -> callback(RepositoryResult.Failure(e)) }
                )
            }
        }
    }

    /**
     * Looks for an in-progress order that uses serviceId. It returns that order's id, or null if
     * there is none. On the cache path, execute with fetchRemote = false answers at once and
     * exactly once with Success, so the continuation resumes.
     */
    override suspend fun checkIfDuplicateOrderExists(serviceId: Int): Long? {
        if (localSource.isInitialized()) {
            // The local cache is usable: scan it
            return suspendCancellableCoroutine { continuation ->
                execute(
                    OrdersRequest.OrdersFilterRequest(OrdersFilter.ACTUAL, fetchRemote = false)
                ) { result ->
                    when (result) {
                        is RepositoryResult.Success -> {
                            // ACTUAL drops completed orders first, then isInProgress narrows the
                            // list further. For example, an in-progress order whose mainService
                            // has serviceId 5 matches serviceId 5, and its id is returned as a
                            // Long.
                            val matchingOrder = result.data
                                .filter { it.status.isInProgress() }
                                .find { order ->
                                    order.mainService?.serviceId == serviceId ||
                                        order.services.any { it.serviceId == serviceId }
                                }
                            continuation.resume(matchingOrder?.id?.toLong())
                        }
                        is RepositoryResult.Failure -> continuation.resumeWithException(result.error)
                        else -> Unit
                    }
                }
            }
        } else {
            // Otherwise ask the server
            val matchingOrder = remoteSource.loadOrdersServices().orders
                .filter { it.status.isInProgress() }
                .find { order ->
                    order.services.any { it.serviceId == serviceId } || order.initialService?.serviceId == serviceId
                }
            // On the server path, a match is checked against services or initialService, and
            // orderId is returned as it is.
            return matchingOrder?.orderId
        }
    }

    override fun replaceOrders(orders: List<Order>) {
        // Sets the initialized flag, so later duplicate checks scan the cache instead of asking
        // the server.
        localSource.markInitialized()
        localSource.upsertOrders(orders)
        publish()
    }

    override fun getLocalOrders(orderIds: List<Long>): List<Order> = localSource.getOrders(orderIds)

    /**
     * Looks in the cache first. On a miss, it loads from the server, which also caches and
     * publishes the order. Exceptions become ApiResult.Error.
     */
    override suspend fun loadOrder(id: Long): ApiResult<Order> =
        localSource.getOrders(listOf(id)).firstOrNull()?.let { ApiResult.Success(it) }
            ?: runCatching { fetch(id) }.fold({ ApiResult.Success(it) }, { ApiResult.Error(it) })

    /**
     * Always asks the server, even when the order is cached.
     */
    override suspend fun refreshOrder(id: Long): LoadResult<Order> =
        runCatching { fetch(id) }.fold({ LoadResult.Success(it) }, { LoadResult.Failure(it) })

    @Suppress("UNCHECKED_CAST")
    override fun <T> subscribeTo(dataSource: LoadSource<out T>, consumer: (LoadResult<out T>) -> Unit) {
        when (dataSource) {
            is DataSource.CachedPresetRequest -> {
                val cached = localSource.getOrders(listOf(dataSource.orderId.toLong())).firstOrNull()
                // A cached order is answered directly. Otherwise it is fetched, and the fetch also
                // caches the order. Both answers use unchecked casts to T.
                if (cached != null) consumer(LoadResult.Success(cached as T)) else fetch(dataSource.orderId.toLong(), consumer as (LoadResult<Order>) -> Unit)
            }
            is DataSource.ParseOrderAction -> fetch(dataSource.orderId, consumer as (LoadResult<Order>) -> Unit)
            is DataSource.PresetOrderRequest -> remoteSource.sendPresetOrder(
                dataSource.orderId, dataSource.presetId, dataSource.date, dataSource.time,
                { consumer(LoadResult.Success(it as T)) }, { consumer(LoadResult.Failure(it)) },
            )
            is DataSource.UpdateOrderAction -> {
                // The status change is applied locally, then published, and the consumer gets Unit
                // as its result.
                localSource.updateOrderStatus(dataSource.id, dataSource.info)
                publish()
                consumer(LoadResult.Success(Unit as T))
            }
            else -> consumer(LoadResult.Empty)
        }
    }

    /**
     * The block is fetched, stored in the cache, then read back through the cache's flow. If the
     * read finds no value, a NoSuchElementException is thrown and becomes ApiResult.Error.
     */
    override suspend fun loadActualizeBlock(orderId: Long): ApiResult<OrderActualizeBlock> = runCatching {
        localSource.updateOrderActualizeBlock(orderId, remoteSource.getOrderActualizeBlock(orderId))
        localSource.getOrderActualizeBlockFlow(orderId).value ?: throw NoSuchElementException("Order $orderId has no actualize block")
    }.fold({ ApiResult.Success(it) }, { ApiResult.Error(it) })

    override suspend fun actualizeCard(orderId: Long, type: OrderActualizeCardType) {
        // The server call comes first. If it throws, the local card is not removed.
        remoteSource.actualizeOrder(orderId, type.name)
        localSource.removeActualizeCard(orderId, type)
    }

    // No request counts orders by client type: this counts the client's orders on the server.
    override suspend fun countOrders(clientType: Int): Long = remoteSource.loadOrders().size.toLong()

    override suspend fun removeOrderFile(orderId: Long, fileId: Long): RemoveOrderFileResult =
        remoteSource.removeOrderFile(orderId, fileId)

    override suspend fun getFileUrl(orderId: Long, fileId: String): String =
        remoteSource.getFileUrl(orderId, fileId)

    override fun clearCache() {
        localSource.removeOrders()
        publish()
    }

    /**
     * This property reads the cache directly. The hasOrders() function reads ordersState, which
     * changes only on publish.
     */
    override val hasOrders: Boolean
        get() = localSource.getOrders(emptyList()).isNotEmpty()

    /**
     * This property counts orders that are not completed. The hasActiveOrders() function counts
     * only in-progress orders, so the two can give different answers.
     */
    override val hasActiveOrders: Boolean
        get() = filterOrders(OrdersFilter.ACTUAL, localSource.getOrders(emptyList())).isNotEmpty()

    override fun reset() = savedFileIds.clear()

    /**
     * Replaces the whole set rather than adding to it. An empty ids set leaves it empty.
     */
    override fun save(ids: Set<String>) {
        savedFileIds.clear()
        savedFileIds += ids
    }

    /**
     * Returns a new copy, so changes the caller makes do not touch the stored set.
     */
    override fun loadSaved(): MutableSet<String> = savedFileIds.toMutableSet()

    // Forgets the cached order together with its spring animation flag.
    override fun resetOrder(orderId: Long) {
        localSource.applySpringAnimationFlags(setOf(orderId), emptyMap())
        dropOrder(orderId)
    }

    override fun dropOrder(orderId: Long) {
        // The cache removes the order by its id as a string.
        localSource.removeOrders(orderId.toString())
        publish()
    }

    override suspend fun removeOrder(orderId: Long) {
        // The server cancellation comes first. If it throws, dropOrder is not reached and the
        // order stays cached.
        remoteSource.cancelPresetOrder(orderId)
        dropOrder(orderId)
    }

    override val ordersFlow: StateFlow<List<Order>>
        get() = ordersState

    override fun saveOrders(orders: List<Order>) {
        localSource.upsertOrders(orders)
        publish()
    }

    override fun getOrders(ids: List<Long>): List<Order> = localSource.getOrders(ids)

    /**
     * Checks whether the cache has a flow for the id, not whether ordersState holds the order.
     */
    override fun contains(id: Long): Boolean = localSource.getOrderFlow(id) != null

    override fun hasActiveOrders(): Boolean = ordersState.value.any { it.status.isInProgress() }

    override fun hasOrders(): Boolean = ordersState.value.isNotEmpty()

    override suspend fun reloadOrders(reason: ru.quarevio.OrdersUpdateReason) {
        // Syncs the cache like a remote OrdersFilterRequest, but without a callback. Exceptions
        // from loadOrders reach the caller.
        val orders = remoteSource.loadOrders()
        if (orders.isEmpty()) localSource.removeOrders() else localSource.upsertOrders(orders)
        localSource.markInitialized()
        publish()
    }

    /**
     * Delegates to the Int overload. toInt keeps only the low 32 bits of projectId.
     */
    override suspend fun countOrders(projectId: Long): Long = countOrders(projectId.toInt())

    private fun publish() {
        // The only place ordersState is assigned. It is called after the cache writes that change
        // the order list, so collectors see the whole cached list each time.
        ordersState.value = localSource.getOrders(emptyList())
    }

    /**
     * Caches and publishes the loaded order before notifying the consumer.
     */
    private fun fetch(id: Long, consumer: (LoadResult<Order>) -> Unit) {
        remoteSource.loadOrder(
            id.toString(),
            { order ->
                localSource.upsertOrder(order)
                publish()
                consumer(LoadResult.Success(order))
            },
            { e -> consumer(LoadResult.Failure(e)) }
        )
    }

    /**
     * Turns the callback fetch into a suspend call. Success resumes with the order and Failure is
     * thrown to the caller.
     */
    private suspend fun fetch(id: Long): Order = suspendCancellableCoroutine { continuation ->
        fetch(id) { result ->
            when (result) {
                is LoadResult.Success -> continuation.resume(result.data)
                is LoadResult.Failure -> continuation.resumeWithException(result.error)
                else -> Unit
            }
        }
    }

    private fun filterOrders(filter: OrdersFilter, orderList: List<Order>): List<Order> =
        when (filter) {
            // ACTUAL and ORDERS_HISTORY split the list by isCompleted. For example, 5 orders with
            // 2 completed give 3 actual orders and 2 in history.
            OrdersFilter.ACTUAL -> orderList.filter { !it.status.isCompleted() }
            OrdersFilter.ORDERS_HISTORY -> orderList.filter { it.status.isCompleted() }
            // Returns the list unchanged.
            OrdersFilter.ALL -> orderList
        }
}
