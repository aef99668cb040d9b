/*
 * Serves the order details screen by passing each call to one collaborator: commands for details
 * and the first-summary flag, the publish use case for publishing and visibility, the order
 * repository for repeats, and the orders repository and uploader for files. The only shared state
 * is the followed order id, set by startOrderUpdates and cleared by stopOrderUpdates.
 * observeOrderStatus emits only while that id matches an incoming update, so nothing arrives
 * before start. Command results go through execute, which turns a missing payload or any error
 * into an exception.
 */
package ru.quarevio.client.features.orderdetails.domain

import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.emptyFlow
import ru.quarevio.ChangeEvent
import ru.quarevio.ChangeOrderPublishUseCase
import ru.quarevio.City
import ru.quarevio.CityStorage
import ru.quarevio.Command
import ru.quarevio.CommandExecutor
import ru.quarevio.FileUploader
import ru.quarevio.OrderDraft
import ru.quarevio.OrderInfo
import ru.quarevio.OrderListener
import ru.quarevio.OrderRepository
import ru.quarevio.OrderDetailsRepository
import ru.quarevio.UploadState
import ru.quarevio.client.repositories.orders.OrdersRepository
import ru.quarevio.client.repositories.orders.commands.OrderDetailsCommand
import ru.quarevio.client.repositories.orders.commands.UpdateFirstSummaryNetworkCommand
import ru.quarevio.client.repositories.orders.data.OrderStatus
import ru.quarevio.client.repositories.orders.data.details.OrderDetails
import ru.quarevio.client.services.filesupload.data.FileType
import ru.quarevio.client.usecases.updateorder.OrderUpdateUseCase
import ru.quarevio.shared.network.exceptions.UnsuccessfulResponseResultException

/**
 * The order details' orders: details and the draft check through the details command, publishing and
 * the responses switch through [changeOrderPublish], repeating through [repeatOrder], files through the
 * orders repository and the uploader, and the live status of the followed order from [orderUpdates].
 */
class OrderDetailsRepositoryImpl(
    private val commandExecutor: CommandExecutor,
    private val ordersRepository: OrdersRepository,
    private val changeOrderPublish: ChangeOrderPublishUseCase,
    private val repeatOrder: OrderRepository,
    private val orderUpdates: OrderUpdateUseCase,
    private val fileUploader: FileUploader,
    private val cityStorage: CityStorage,
) : OrderDetailsRepository {

    /** The order whose live status is followed, between start and stop. */
    @Volatile
    private var followedOrderId: String? = null

    /** The draft is read anew on each load; opening it asks for nothing more. */
    override fun onSummaryOpened() = Unit

    override fun observeOrderStatus(orderId: String): Flow<OrderStatus> = callbackFlow {
        val listener = object : OrderListener {
            override fun onOrderStatusChanged(orderId: String, orderInfo: OrderInfo) {
                // The listener's own orderId shadows the function's argument, so the status is
                // matched against followedOrderId. trySend never suspends, and a status it cannot
                // buffer is dropped.
                if (orderId == followedOrderId) trySend(OrderStatus.fromCode(orderInfo.status))
            }
        }
        orderUpdates.addListener(listener)
        // callbackFlow needs awaitClose to stay open; cancelling the collector unregisters the
        // listener here.
        awaitClose { orderUpdates.removeListener(listener) }
    }

    /**
     * The same shared event flow is returned whatever orderId is passed.
     */
    override fun observePublishEvents(orderId: String): Flow<ChangeEvent> = changeOrderPublish.eventFlow

    override fun startOrderUpdates(orderId: String, source: String?) {
        // source is not used; only the id is kept, and @Volatile lets the listener's thread see
        // the change.
        followedOrderId = orderId
    }

    override fun stopOrderUpdates() {
        followedOrderId = null
    }

    override suspend fun removeFile(orderId: Long, fileId: Long): Result<Unit> = runCatching {
        val result = ordersRepository.removeOrderFile(orderId, fileId)
        // A failed check becomes Result.failure with the server's message or this fallback,
        // instead of being thrown.
        check(result.success) { result.message ?: "File $fileId of order $orderId not removed" }
    }

    override fun setVisibleInBo(orderId: Long, visible: Boolean) =
        changeOrderPublish.changeOrderPublishState(orderId, visible)

    override suspend fun publishRepeatOrder(orderId: String) = publish(orderId)

    /** Publishes the draft, then it is past its first summary. */
    override suspend fun publish(orderId: String) {
        // A non-numeric id throws NumberFormatException before anything is sent.
        changeOrderPublish.publishOrder(orderId.toLong())
        // This runs only after publishing succeeds; if it then fails, the order stays published
        // but the exception still reaches the caller.
        markSummaryShown(orderId)
    }

    override suspend fun repeat(orderId: String): Long = repeatOrder.createRepeatOrder(orderId.toLong())

    override fun getCity(): City? = cityStorage.getCity()

    /** An order is a draft until its first summary is published. */
    override suspend fun getOrder(orderId: Long): OrderDraft =
        OrderDraft(getOrderDetails(orderId.toString()).isFirstSummary, null)

    override suspend fun getOrderDetails(orderId: String): OrderDetails = execute(OrderDetailsCommand(orderId.toLong()))

    override suspend fun markSummaryShown(orderId: String) {
        val result = execute(UpdateFirstSummaryNetworkCommand(orderId.toLong()))
        check(result.success) { "First summary of order $orderId not updated" }
    }

    override fun startUpload(orderId: Long, sessionId: String?, files: Map<String, FileType>): String =
        fileUploader.uploadFilesByPath(orderId, sessionId, files)

    /**
     * An unknown upload id yields a flow that completes without emitting.
     */
    override fun observeUpload(uploadId: String): Flow<UploadState> = fileUploader.getUploadFlow(uploadId) ?: emptyFlow()

    private suspend fun <T> execute(command: Command<T>): T {
        val response = commandExecutor.execute(command)
        val data = response.data
        // Both conditions fail the call, so data that arrives together with even one error still
        // throws.
        if (data == null || response.errors.isNotEmpty()) {
            throw UnsuccessfulResponseResultException(
                "Response result of ${response.requestInfo.requestId} is unsuccessful: data = $data, errors = ${response.errors}",
                response.requestInfo,
            )
        }
        return data
    }
}
