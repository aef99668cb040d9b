/*
 * Keeps orders, per-order actualize blocks, removed actualize card types, spring-animation flags
 * and presets in process memory behind OrdersCache. Each order sits in its own MutableStateFlow,
 * and updates replace that flow's value, so anyone holding the flow from getOrderFlow sees every
 * change. Actualize state spans two maps under one Mutex: the published blocks and the card types
 * removed per order. updateOrderActualizeBlock uses the removed list to tell whether fresh cards
 * only bring back removed ones or form a real reload.
 */
package ru.quarevio.client.repositories.orders.local

import java.util.LinkedHashMap
import java.util.TreeMap
import java.util.concurrent.atomic.AtomicBoolean

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

import ru.quarevio.Order
import ru.quarevio.OrderPreset
import ru.quarevio.OrderLocation
import ru.quarevio.OrderStatusRequest
import ru.quarevio.OrdersCache
import ru.quarevio.client.repositories.orders.commands.GetOrderActualizeBlockCommand
import ru.quarevio.client.repositories.orders.data.OrderActualizeBlock
import ru.quarevio.client.repositories.orders.data.OrderActualizeCardType
import ru.quarevio.client.repositories.orders.data.OrderStatus

class InMemoryOrdersStorage : OrdersCache {
    /**
     * reverseOrder() sorts keys in descending order, so iterating the values yields the highest
     * order id first.
     */
    private val ordersById: TreeMap<Long, MutableStateFlow<Order>> = TreeMap(reverseOrder())
    private val springAnimationFlags: MutableMap<Long, Boolean> = LinkedHashMap()
    private val actualizeBlocks: MutableMap<Long, MutableStateFlow<OrderActualizeBlock?>> = LinkedHashMap()
    /**
     * Card types removed through removeActualizeCard, per order; cleared when a block is reloaded
     * or set to null.
     */
    private val actualizeCards: MutableMap<Long, MutableList<OrderActualizeCardType>> = LinkedHashMap()
    /**
     * Guards actualizeBlocks and actualizeCards; it is not reentrant, so code already holding it
     * must not call getOrderActualizeBlockFlow.
     */
    private val mutex: Mutex = Mutex()
    private val presets: MutableMap<Long, OrderPreset> = java.util.concurrent.ConcurrentHashMap()

    private val initialized: AtomicBoolean = AtomicBoolean(false)
    private val finished: AtomicBoolean = AtomicBoolean(false)

    private val inProgress: AtomicBoolean = AtomicBoolean(false)

    override fun isInitialized(): Boolean = initialized.get()

    override fun isFinished(): Boolean = finished.get()

    override fun markInitialized() {
        initialized.set(true)
    }

    override fun markFinished() {
        finished.set(true)
    }

    fun isInProgress(): Boolean = inProgress.get()

    override fun getOrderFlow(id: Long): StateFlow<Order>? = ordersById[id]

    override fun updateDetails(id: Long, location: OrderLocation) {
        // Unknown ids do nothing; an order whose details are null keeps null details.
        ordersById[id]?.value
            ?.also {
                ordersById[id]?.value = it.copy(
                    details = it.details?.copy(
                        location = location
                    )
                )
            }
    }

    override fun upsertOrder(vo: Order) {
        vo.id.toLong().let {
            if (ordersById.containsKey(it)) {
                // The existing flow is reused rather than replaced, so current collectors keep
                // receiving updates.
                ordersById[it]?.value = vo
            } else {
                ordersById[it] = MutableStateFlow(vo)
            }
        }
    }

    override fun upsertOrders(list: List<Order>) {
        list.forEach { upsertOrder(it) }
    }

    override fun removeOrders(vararg ids: String) {
        // An empty vararg clears every order and resets the initialized flag; finished is left as
        // is.
        if (ids.isEmpty()) {
            ordersById.clear()
            initialized.set(false)
        } else {
            // Each string id is parsed with toLong, which throws NumberFormatException on a
            // non-numeric id.
            ids.forEach { ordersById.remove(it.toLong()) }
        }
    }

    override fun getOrders(ids: List<Long>): List<Order> {
        return if (ids.isEmpty()) {
            // Values come out in descending id order.
            ordersById.values.toList().map { it.value }
        } else {
            // Unknown ids are dropped, and results follow the order of the requested ids.
            ids.mapNotNull { ordersById[it]?.value }
        }
    }

    override fun getShouldShowSpringAnimation(id: Long): Boolean? = springAnimationFlags[id]

    override fun updateOrderStatus(id: Long, request: OrderStatusRequest) {
        ordersById[id]?.value
            ?.also {
                // The status code is mapped through OrderStatus.fromCode; other fields are copied
                // from the request as given.
                ordersById[id]?.value = it.copy(
                    status = OrderStatus.fromCode(request.status),
                    description = request.description,
                    clientPrice = request.clientPrice,
                    partnerPrice = request.partnerPrice,
                    cancelType = request.cancelType,
                    momentTimeStart = request.momentTimeStart,
                    installTimeStart = request.installTimeStart
                )
            }
    }

    override suspend fun getOrderActualizeBlockFlow(id: Long): MutableStateFlow<OrderActualizeBlock?> =
        mutex.withLock {
            // An empty flow is created on first request, so callers can start collecting before
            // any block arrives.
            return@withLock actualizeBlocks.getOrPut(id) { MutableStateFlow(null) }
        }

    override suspend fun updateOrderActualizeBlock(
        id: Long,
        block: GetOrderActualizeBlockCommand.OrderActualizeBlockResult?,
    ) {
        // Fetched before taking the lock because getOrderActualizeBlockFlow locks the same
        // non-reentrant Mutex.
        val flow = getOrderActualizeBlockFlow(id)
        mutex.withLock {
            val currentValue = flow.value
            val newCards = block?.cards.orEmpty()

            // A null block wipes both the removed list and the published block.
            if (block == null) {
                actualizeCards.remove(id)
                flow.value = null
                return
            }

            val tempCards = newCards.map { it.cardType }

            // The block is reloaded when the new cards are not exactly the shown ones plus the removed ones
            val countMatch = tempCards.size == (actualizeCards[id]?.size ?: 0) + (currentValue?.cards?.size ?: 0)
            val hasInsertions = tempCards.any {
                it !in (actualizeCards[id] ?: mutableListOf())
                        && it !in (currentValue?.cards?.map { card -> card.cardType } ?: mutableListOf())
            }

            // Example: shown [A,B], removed [C]. New [A,B,C] gives 3 == 1+2 and no new type, so no
            // reload and [A,B] stays. New [A,B,D] has the new type D, so it is a reload and
            // [A,B,D] is shown.
            val isReload = countMatch.not() || hasInsertions
            if (isReload) {
                actualizeCards.remove(id)
            }

            // Without a reload the shown cards are kept, so removed ones stay hidden; with no
            // current block the new cards are used.
            val cards = currentValue
                ?.takeUnless { isReload }
                ?.cards
                ?: newCards

            // An open block never animates. A closed block animates when nothing was shown before,
            // when a card is new relative to the shown ones, or when the previous flag was still
            // set.
            val shouldShowSpringAnimation = block.isOpen.not().let { notOpen ->
                if (notOpen && currentValue != null) {
                    cards.any { item ->
                        currentValue.cards.none { it.cardType == item.cardType }
                    } || currentValue.shouldShowSpringAnimation
                } else {
                    notOpen
                }
            }

            flow.value = OrderActualizeBlock(
                isOpen = block.isOpen,
                shouldShowSpringAnimation = shouldShowSpringAnimation,
                cards = cards,
            )
        }
    }

    override suspend fun removeActualizeCard(id: Long, cardType: OrderActualizeCardType) {
        mutex.withLock {
            val cards = actualizeCards.getOrPut(id) { mutableListOf() }
            // Types accumulate, and a repeated removal appends a duplicate entry.
            cards += cardType
            // With no published block, the removal is only recorded and takes effect at the next
            // update.
            actualizeBlocks[id]?.apply {
                value?.let {
                    value = OrderActualizeBlock(
                        isOpen = it.isOpen,
                        shouldShowSpringAnimation = it.shouldShowSpringAnimation,
                        cards = it.cards.filterNot { card -> card.cardType in cards }
                    )
                }
            }
        }
    }

    override suspend fun setShouldShowSpringAnimation(id: Long) {
        // Only clears the flag of an existing block; a null value stays null, though the flow is
        // created if missing.
        getOrderActualizeBlockFlow(id).apply {
            value?.let {
                value = OrderActualizeBlock(
                    isOpen = it.isOpen,
                    shouldShowSpringAnimation = false,
                    cards = it.cards
                )
            }
        }
    }

    override fun applySpringAnimationFlags(orders: Set<Long>, flags: Map<Long, Boolean>) {
        orders.forEach { orderId ->
            when (val animate = flags[orderId]) {
                null -> springAnimationFlags.remove(orderId)
                else -> springAnimationFlags[orderId] = animate
            }
        }
    }

    override fun setSpringAnimationFlag(id: Long, value: Boolean) {
        springAnimationFlags[id] = value
    }

    override fun savePreset(id: Long, preset: OrderPreset) {
        presets[id] = preset
    }
}
