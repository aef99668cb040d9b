package ru.quarevio.client.usecases.updateorder

import ru.quarevio.DataSource
import ru.quarevio.LoadResult
import ru.quarevio.OrderInfo
import ru.quarevio.OrderListener
import ru.quarevio.OrderStatusRequest
import ru.quarevio.client.repositories.orders.OrdersRepository
import ru.quarevio.shared.chats.data.models.OrderMachineryState

class OrderUpdateUseCase(
    val ordersRepository: OrdersRepository
) : OrderListener {
    var isUpdating = false
    val listeners = LinkedHashSet<OrderListener>()
    var orderId: String? = null
    var version = 0L

    override fun onOrderContentChanged(orderId: String, version: Long) {
        // A repeat of the same order and version is dropped, so listeners are not notified twice.
        if (this.orderId == orderId && this.version == version) return

        this.orderId = orderId
        this.version = version
        // Listeners hear every new version, even while a reload is already running.
        listeners.forEach { it.onOrderContentChanged(orderId, version) }

        // Only one reload runs at a time. Versions that arrive during it update the fields but
        // start no new reload.
        if (isUpdating) return
        isUpdating = true

        // toLong throws NumberFormatException for a non-numeric order id.
        val action = DataSource.ParseOrderAction(orderId.toLong())
        ordersRepository.subscribeTo(action) { isUpdating = false }
        ordersRepository.dropOrder(orderId.toLong())
    }

    override fun onOrderMachineryState(state: OrderMachineryState) {}

    override fun onViewsChanged(
        orderId: String,
        files: List<String>,
        totalFilesCount: Int
    ) {
    }

    override fun onOrderStatus(orderId: String, statusUpdate: OrderInfo) {
        val action = DataSource.CachedPresetRequest(orderId)
        // The whole callback runs for any result. The status update and the listener calls happen
        // even if the cached order failed to load.
        ordersRepository.subscribeTo(action) { result ->
            // The chat's status carries no blocked/locked machinery flags to compare with the
            // cached order, so only the status and its description are applied.
            ordersRepository.subscribeTo(
                DataSource.UpdateOrderAction(
                    id = orderId.toLong(),
                    info = OrderStatusRequest(
                        status = statusUpdate.status,
                        description = statusUpdate.statusDescription
                    )
                )
            )

            listeners.forEach { it.onOrderStatus(orderId, statusUpdate) }
        }
    }

    /**
     * Set semantics: adding the same listener twice returns false. Listeners are notified in
     * insertion order.
     */
    fun addListener(listener: OrderListener): Boolean {
        return listeners.add(listener)
    }

    fun removeListener(listener: OrderListener): Boolean {
        return listeners.remove(listener)
    }
}
