/*
 * Serves the order-details screen and also implements several repository, publishing and file
 * interfaces, so one object covers all of them. Network loads go through commandExecutor and throw
 * UnsuccessfulResponseResultException when a response has no data or has errors. Callback-based
 * repository subscriptions are turned into suspend calls with suspendCancellableCoroutine. connect
 * subscribes this object to orderUpdateUseCase and adds the socket listener; disconnect removes
 * both but keeps the socket open, and closeConnection closes it. Order events go to the view,
 * which is fetched from viewProvider at each call, and the remaining overrides each pass straight
 * to one collaborator.
 */
package ru.quarevio.client.features.orderdetails.domain

import android.net.Uri
import java.io.IOException
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import ru.quarevio.ChangeEvent
import ru.quarevio.ChangeOrderPublishUseCase
import ru.quarevio.ChatConnection
import ru.quarevio.ChatSocketListener
import ru.quarevio.City
import ru.quarevio.DataSource
import ru.quarevio.FileRepository
import ru.quarevio.FileUploader
import ru.quarevio.LoadResult
import ru.quarevio.NetworkCommandExecutor
import ru.quarevio.Order
import ru.quarevio.OrderDetailsUseCase
import ru.quarevio.OrderDetailsView
import ru.quarevio.OrderInfo
import ru.quarevio.OrderListener
import ru.quarevio.OrderRepository
import ru.quarevio.SessionProvider
import ru.quarevio.UploadState
import ru.quarevio.UserSession
import ru.quarevio.ViewProvider
import ru.quarevio.WizardConfig
import ru.quarevio.client.repositories.orders.OrdersRepository
import ru.quarevio.client.repositories.orders.commands.OrderDetailsCommand
import ru.quarevio.client.repositories.orders.commands.UpdateFirstSummaryNetworkCommand
import ru.quarevio.client.repositories.orders.data.OrderActualizeCardType
import ru.quarevio.client.repositories.orders.data.OrderBundle
import ru.quarevio.client.repositories.orders.data.OrderStatus
import ru.quarevio.client.repositories.orders.data.details.OrderDetails
import ru.quarevio.client.services.filesupload.data.FileType
import ru.quarevio.client.usecases.updateorder.OrderUpdateUseCase
import ru.quarevio.shared.chats.data.models.OrderMachineryState
import ru.quarevio.shared.network.exceptions.UnsuccessfulResponseResultException
import ru.quarevio.xq5

class OrderDetailsInteractor(
        private val viewProvider: ViewProvider<OrderDetailsView>,
        private val session: UserSession,
        private val connection: ChatConnection,
        private val commandExecutor: NetworkCommandExecutor,
        private val ordersRepository: OrdersRepository,
        private val orderUpdateUseCase: OrderUpdateUseCase,
        private val changeOrderPublish: ChangeOrderPublishUseCase,
        private val orderRepository: OrderRepository,
        private val sessionProvider: SessionProvider,
        private val wizardConfig: WizardConfig,
        private val fileUploadService: FileUploader,
        private val fileManager: FileRepository
) : OrderDetailsUseCase, OrderListener, ChangeOrderPublishUseCase, OrderRepository, FileUploader, FileRepository,
        OrdersRepository {
    /**
     * Kept as a field so that connect and disconnect pass the same instance to addListener and
     * removeListener.
     */
    private val orderUpdateRequest = ChatSocketListener(orderRepository = orderUpdateUseCase)

    override fun onOrderUpdated(detailsId: String, orderInfo: OrderInfo) {
        // Only the numeric status is used and detailsId is ignored; OrderStatus.fromCode turns the
        // code into the value the view shows.
        viewProvider.get().showOrderStatus(OrderStatus.fromCode(orderInfo.status))
    }

    override suspend fun loadOrderDetails(id: String): OrderDetails {
        // Runs the request on wizardConfig.dispatcher while the caller stays suspended until the
        // data or an exception comes back.
        return withContext(wizardConfig.dispatcher) {
            // id.toLong() throws NumberFormatException for a non-numeric id before any request is
            // sent.
            val response = commandExecutor.execute(
                    OrderDetailsCommand(id.toLong())
            )
            val data = response.data
            // Either condition fails the call on its own, so a response that has data but also one
            // error still throws instead of returning partial data.
            if (data == null || response.errors.isNotEmpty()) {
                throw UnsuccessfulResponseResultException(
                        "Response result of ${response.request.name} is unsuccessful: data = $data, errors = ${response.errors}",
                        response.request
                )
            }
            data
        }

    }


    /**
     * Resumes with true only for LoadResult.Success and false for any other result, so a failed
     * load never throws. A continuation can be resumed only once, so the callback must fire at
     * most once; if it never fires, the call stays suspended until it is cancelled.
     */
    override suspend fun reloadOrder(orderId: Long) = suspendCancellableCoroutine<Boolean> {
        ordersRepository.subscribeTo<Any>(
                DataSource.ParseOrderAction(
                        orderId = orderId
                ),
                callback = { result ->
                    it.resume(
                            result is LoadResult.Success
                    )
                }
        )
    }

    override fun connect(orderId: String, needWaitChat: Boolean) {
        // The fallback token is used when the session has no primary token
        val token = session.token
                ?: session.fallbackToken
                ?: return
        // Registers this interactor with orderUpdateUseCase; disconnect reverses this with
        // unsubscribe.
        orderUpdateUseCase.subscribe(this@OrderDetailsInteractor)
        connection.connect(token, orderId, needWaitChat)
        connection.addListener(orderUpdateRequest)
    }

    /**
     * Success yields the order inside the OrderBundle and Failure rethrows its error. Any other
     * LoadResult kind fails the call at once instead of waiting for a later result.
     */
    override suspend fun fetchOrder(orderId: Long): Order = suspendCancellableCoroutine { cont ->
        ordersRepository.subscribeTo<OrderBundle>(
                DataSource.ById(orderId.toString()),
                callback = { result ->
                    when (result) {
                        is LoadResult.Success -> {
                            cont.resume(result.data.order)
                        }
                        is LoadResult.Failure -> {
                            cont.resumeWithException(result.error)
                        }
                        else -> {
                            // For orderId 42 the message reads "OrderDetails order 42 not found".
                            cont.resumeWithException(
                                    IllegalArgumentException("OrderDetails order " + orderId + " not found")
                            )
                        }
                    }
                }
        )
    }

    /**
     * Unlike loadOrderDetails, this runs on the caller's coroutine context, not on
     * wizardConfig.dispatcher.
     */
    override suspend fun updateSummaryFlag(orderId: String) {
        val response = commandExecutor.execute(
                UpdateFirstSummaryNetworkCommand(
                        orderId.toLong()
                )
        )
        val data = response.data
        // Stricter than loadOrderDetails because the payload must also report success. Data with
        // success false and no errors still throws.
        if (data == null || !data.success || response.errors.isNotEmpty()) {
            throw UnsuccessfulResponseResultException(
                    "Response result of ${response.request.name} is unsuccessful: data = $data, errors = ${response.errors}",
                    response.request
            )
        }
    }

    /**
     * Leaves the socket connected, so a later connect can add listeners again and closeConnection
     * is still needed to close it.
     */
    override fun disconnect() {
        orderUpdateUseCase.unsubscribe(this)
        connection.removeListener(orderUpdateRequest)
    }

    override fun closeConnection() = connection.disconnect()

    override fun onOrderChanged(orderId: String, changeTime: Long) {
        // Refreshes the whole order list on any change, whatever the orderId or changeTime.
        viewProvider.get().refreshOrders()
    }

    override fun onMachineryStateChanged(newState: OrderMachineryState) {

    }

    /**
     * Publishing calls go straight to changeOrderPublish, with nothing added here.
     */
    override suspend fun completeOrder(orderId: Long) = changeOrderPublish.completeOrder(orderId)

    override fun distribute(orderId: Long, enabled: Boolean) = changeOrderPublish.distribute(orderId, enabled)

    override fun observeChanges(): xq5<ChangeEvent> = changeOrderPublish.observeChanges()

    /**
     * Order storage, caching and actualize calls from here through reset are passed unchanged to
     * ordersRepository.
     */
    override suspend fun actualizeCard(orderId: Long, cardType: OrderActualizeCardType) = ordersRepository.actualizeCard(orderId, cardType)

    override suspend fun loadActualizeBlock(orderId: Long) = ordersRepository.loadActualizeBlock(orderId)

    override fun saveOrders(orders: List<Order>) = ordersRepository.saveOrders(orders)

    override suspend fun token(orderId: Long) = ordersRepository.token(orderId)

    override fun getOrdersFlow(): kotlinx.coroutines.flow.Flow<List<Order>> = ordersRepository.getOrdersFlow()

    override suspend fun loadOrder(orderId: Long) = ordersRepository.loadOrder(orderId)

    override suspend fun countOrders(cityId: Int): Long = ordersRepository.countOrders(cityId)

    override fun markDistributed(orderId: Long) = ordersRepository.markDistributed(orderId)

    override fun dropOrder(orderId: Long) = ordersRepository.dropOrder(orderId)

    override fun clearCache() = ordersRepository.clearCache()

    override suspend fun refreshOrder(orderId: Long) = ordersRepository.refreshOrder(orderId)

    /**
     * Goes to orderRepository, not ordersRepository like its neighbours.
     */
    override suspend fun fetchOrderVersion(orderId: Long) = orderRepository.fetchOrderVersion(orderId)

    /**
     * The city comes from sessionProvider, not from any order.
     */
    override fun getCity(): City = sessionProvider.getCity()

    override fun getOrdersByIds(ids: List<Long>) = ordersRepository.getOrdersByIds(ids)

    override fun containsOrder(orderId: Long) = ordersRepository.containsOrder(orderId)

    override fun storeSelectedIds(ids: Set<String>) = ordersRepository.storeSelectedIds(ids)

    override fun getStoredIds() = ordersRepository.getStoredIds()

    override suspend fun removeOrderFile(orderId: Long, fileId: Long) = ordersRepository.removeOrderFile(orderId, fileId)

    override suspend fun getFileUrl(orderId: Long, fileId: String) = ordersRepository.getFileUrl(orderId, fileId)

    /**
     * The generic form of the subscription that reloadOrder and fetchOrder call on
     * ordersRepository directly.
     */
    override fun <T> subscribeTo(dataSource: DataSource<T>, callback: (LoadResult<T>) -> Unit) = ordersRepository.subscribeTo(dataSource, callback)

    override fun hasActiveOrders() = ordersRepository.hasActiveOrders()

    override fun hasOrders() = ordersRepository.hasOrders()

    override fun reset() = ordersRepository.reset()

    override fun onFilesUpdated(orderId: String, fileUrls: List<String>, fileSize: Int) = Unit

    /**
     * Naming, upload tracking and URL resolution are handled by fileUploadService.
     */
    override fun buildFileName(path: String, extension: String): String = fileUploadService.buildFileName(path, extension)

    override fun observeUpload(fileId: String): Flow<UploadState> = fileUploadService.observeUpload(fileId)

    override fun getUploadedName(fileUri: Uri): String = fileUploadService.getUploadedName(fileUri)

    override fun uploadFile(orderId: Long, path: String, fileType: Map<Uri, FileType>): String = fileUploadService.uploadFile(orderId, path, fileType)

    override fun attachFiles(orderId: Long, path: String?, fileType: Map<String, FileType>): String = fileUploadService.attachFiles(orderId, path, fileType)

    override fun resolveUrl(rawUrl: String): String = fileUploadService.resolveUrl(rawUrl)

    /**
     * Local file lookup, deletion and image processing are handled by fileManager.
     */
    override fun getFileName(uri: Uri) = fileManager.getFileName(uri)

    override fun exists(path: String) = fileManager.exists(path)

    override fun deleteFiles(paths: List<String>) = fileManager.deleteFiles(paths)

    @Throws(IOException::class)
    override fun resizeImage(uri: Uri, width: Int, height: Int): Uri = fileManager.resizeImage(uri, width, height)

    @Throws(IOException::class)
    override fun compressImage(uri: Uri, maxSize: Float): Uri = fileManager.compressImage(uri, maxSize)

    override fun getTempUri() = fileManager.getTempUri()

    override fun getFile(fileName: String, isCompressed: Boolean) = fileManager.getFile(fileName, isCompressed)
}
