/*
 * Serves the order details screen by turning callback-based loading into suspend functions and
 * passing live order updates from a socket to the view. connect registers this object with
 * orderUpdateUseCase and subscribes the shared subscription. dispose undoes both, while disconnect
 * only closes the socket. Update callbacks get the view from a Provider each time an event
 * arrives. The members of ChangeOrderPublishUseCase and OrdersDataSource are delegated to
 * updatesDelegate and timeProvider.
 */
package ru.quarevio.client.modules.orderdetails.domain

import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.suspendCancellableCoroutine
import ru.quarevio.ChangeEvent
import ru.quarevio.ChangeOrderPublishUseCase
import ru.quarevio.ChatRepository2
import ru.quarevio.ChatSubscriptions
import ru.quarevio.CommandSender
import ru.quarevio.Flow3
import ru.quarevio.InteractorCallback
import ru.quarevio.Order
import ru.quarevio.OrderDetails
import ru.quarevio.OrderDetailsRequest
import ru.quarevio.OrderDetailsView
import ru.quarevio.OrderDetailsRepository
import ru.quarevio.OrderUpdateListener
import ru.quarevio.OrdersDataSource
import ru.quarevio.OrdersRepository
import ru.quarevio.OrdersRequest
import ru.quarevio.PaymentProvider
import javax.inject.Provider
import ru.quarevio.Result2
import ru.quarevio.UserSession
import ru.quarevio.android.network.objects.NetworkException
import ru.quarevio.client.networking.commands.graphql.UpdateFirstSummaryNetworkCommand
import ru.quarevio.client.repositories.orders.data.OrderBundle
import ru.quarevio.client.repositories.orders.data.OrderStatus
import ru.quarevio.client.usecases.updateorder.OrderUpdateUseCase

class OrderDetailsInteractor(
    private val connectionManager: PaymentProvider,
    private val orderViewProvider: Provider<OrderDetailsView>,
    private val session: UserSession,
    private val socketClient: ChatRepository2,
    private val commandExecutor: CommandSender,
    private val orderRepository: OrdersRepository,
    private val orderUpdateUseCase: OrderUpdateUseCase,
    private val updatesDelegate: ChangeOrderPublishUseCase,
    private val timeProvider: OrdersDataSource
) : OrderDetailsRepository, OrderUpdateListener, ChangeOrderPublishUseCase by updatesDelegate,
    OrdersDataSource by timeProvider {

    /**
     * The subscription is built once, so dispose unsubscribes the same instance that connect
     * subscribed.
     */
    private val orderUpdateSubscription = ChatSubscriptions(orderUpdateHandler = orderUpdateUseCase)

    /**
     * The callback must fire exactly once, because a second resume throws; this suspension can't
     * be cancelled while the request is in flight.
     */
    override suspend fun loadOrderDetails(orderId: String) = suspendCoroutine<OrderDetails> { cont ->
        connectionManager.requestOrderDetails(
            OrderDetailsRequest(orderId),
            object : InteractorCallback {
                override fun onSuccess(details: Any) {
                    cont.resume(details as OrderDetails)
                }

                override fun onError(exception: Throwable) {
                    cont.resumeWithException(exception)
                }
            })
    }

    override fun connect(orderId: String) {
        // Without a session token nothing happens: no listener is registered and no socket is
        // opened.
        session.token?.let { token ->
            orderUpdateUseCase.listeners.add(this)
            socketClient.connect(token, orderId)
            socketClient.subscribe(orderUpdateSubscription)
        }
    }

    override fun disconnect() {
        socketClient.disconnect()
    }

    override fun onOrderUpdated(orderId: String, changeEvent: ChangeEvent) {
        // The raw status code is mapped through OrderStatus.fromCode before it is shown along with
        // the event's version.
        orderViewProvider.get().showOrderStatus(changeEvent.version, OrderStatus.fromCode(changeEvent.statusCode))
    }

    override fun onOrderContentChanged(orderId: String, version: Long) {
        orderViewProvider.get().refreshOrder()
    }

    override suspend fun updateSummaryFlag(orderId: String) {
        val ret = commandExecutor.execute(UpdateFirstSummaryNetworkCommand(orderId.toLong()))
        // A null success counts as failure as well as false, so any unconfirmed response throws
        // with the server's errors.
        if (ret.success != true) {
            throw NetworkException.ServerError("UpdateFirstSummaryNetworkCommand response with errors: ${ret.errors}")
        }
    }

    override suspend fun loadOrder(orderId: Long) = suspendCancellableCoroutine<Order> { cont ->
        orderRepository.load(OrdersRequest.FetchOrderById(orderId.toString(), null)) {
            when (it) {
                is Result2.Success -> {
                    // A Success is expected to hold an OrderBundle, and only its order is
                    // returned.
                    val order = (it.value as OrderBundle).order
                    cont.resume(order)
                }
                is Result2.Failure -> cont.resumeWithException(it.error)
                else -> cont.resumeWithException(NetworkException.ServerError("OrderDetails order $orderId not found"))
            }
        }
    }

    override suspend fun reloadOrder(orderId: Long) = suspendCancellableCoroutine<Boolean> { cont ->
        orderRepository.load(OrdersRequest.FetchOrder(orderId)) {
            // Resumes true only for Success; failures become false instead of an exception.
            cont.resume(it is Result2.Success)
        }
    }

    override fun observeOrder(orderId: Long): Flow3<Order?> = orderRepository.observe(orderId)

    override fun dispose() {
        orderUpdateUseCase.listeners.remove(this)
        socketClient.unsubscribe(orderUpdateSubscription)
    }
}
