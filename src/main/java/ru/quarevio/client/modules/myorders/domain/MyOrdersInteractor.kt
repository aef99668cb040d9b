/*
 * Serves the my-orders screen by turning the repository's order stream into pages for the view.
 * getOrdersList starts a reload, then relays every list the repository emits as a page sorted
 * newest first. Counting, loading a single order and repeating an order are passed straight to the
 * injected collaborators.
 */
package ru.quarevio.client.modules.myorders.domain

import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import ru.quarevio.Order
import ru.quarevio.OrderCounter
import ru.quarevio.OrderRepository
import ru.quarevio.OrdersUpdateReason
import ru.quarevio.OrdersPage
import ru.quarevio.MyOrdersRepository
import ru.quarevio.UserSession
import ru.quarevio.client.repositories.orders.OrdersRepository

class MyOrdersInteractor(val repository: OrdersRepository,
                         val sessionManager: UserSession,
                         val orderCounter: OrderCounter,
                         private val repeatOrderUseCase: OrderRepository) : MyOrdersRepository, OrderCounter {

    override fun getOrdersList() = flow {
        // This runs each time the returned flow is collected, before the repository flow is
        // relayed, so every new collector starts a fresh reload.
        repository.reloadOrders(OrdersUpdateReason.MyOrdersShown)
        emitAll(repository.ordersFlow.map {
        OrdersPage(
                orders = it.sortedWith(OrdersDescendingComparator()),
                currentProjectName = sessionManager.userId
        )
        })
    }

    override suspend fun countOrders(projectId: Long) = orderCounter.countOrders(projectId)

    override suspend fun getOrderById(orderId: Long) = repository.loadOrder(orderId)

    override suspend fun repeatOrder(orderId: Long) = repeatOrderUseCase.createRepeatOrder(orderId)

    private class OrdersDescendingComparator : Comparator<Order> {

        // The arguments are swapped so that a later createdAt sorts first; a null order throws.
        override fun compare(order1: Order?, order2: Order?) = compareValues(order2!!.createdAt, order1!!.createdAt)
    }
}
