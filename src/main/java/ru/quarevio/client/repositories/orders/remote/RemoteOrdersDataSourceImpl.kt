/*
 * Implements the orders API over two transports. Suspend methods run a command through the command
 * executor and check the result themselves, throwing UnsuccessfulResponseResultException with the
 * request info when the check fails. Callback methods pass their command and lambdas straight to
 * the legacy client's executeValidated. loadOrders is the one suspend method built on the callback
 * client, suspending until one of its callbacks fires. The only state is the two injected
 * dependencies, and no call order is required.
 */
package ru.quarevio.client.repositories.orders.remote

import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.suspendCancellableCoroutine

import ru.quarevio.CommandExecutor
import ru.quarevio.Order
import ru.quarevio.OrderDetailCommand
import ru.quarevio.OrderLocation
import ru.quarevio.OrdersApi
import ru.quarevio.OrderPreset
import ru.quarevio.OrdersQuery
import ru.quarevio.PresetOrderCommand
import ru.quarevio.PurchasePresetCommand
import ru.quarevio.UpdateOrderCommand
import ru.quarevio.client.core.components.network.LegacyNetworkClient
import ru.quarevio.client.repositories.orders.commands.ActiveOrdersServicesCommand
import ru.quarevio.client.repositories.orders.commands.ActualizeOrderCommand
import ru.quarevio.client.repositories.orders.commands.CancelPresetGraphQlCommand
import ru.quarevio.client.repositories.orders.commands.GetOrderActualizeBlockCommand
import ru.quarevio.client.repositories.orders.commands.OrderFileUrlGraphQlCommand
import ru.quarevio.client.repositories.orders.commands.RemoveOrderFileGraphQlCommand
import ru.quarevio.client.repositories.orders.data.ActualizeOrderResult
import ru.quarevio.client.repositories.orders.data.RemoveOrderFileResult
import ru.quarevio.shared.network.exceptions.UnsuccessfulResponseResultException

/**
 * Orders API that sends each request through either the command executor or the callback
 * client. Executor responses with errors become UnsuccessfulResponseResultException, which carries
 * the response info.
 */
internal class RemoteOrdersDataSourceImpl(
    private val client: LegacyNetworkClient,
    private val commandExecutor: CommandExecutor
) : OrdersApi {

    /**
     * Returns data only when it is present and the error list is empty. A response that has data
     * but also any error still throws, so partial results never reach callers.
     */
    override suspend fun loadOrdersServices(): ActiveOrdersServicesCommand.OrderServicesResult = commandExecutor
        .execute(ActiveOrdersServicesCommand())
        .let { result ->
            if (result.data != null && result.errors.isEmpty()) {
                result.data
            } else {
                // The message embeds the request id, the data and the errors so a log line shows
                // why the response was rejected. The request info itself travels on the exception.
                throw UnsuccessfulResponseResultException(
                    "Response result of ${result.requestInfo.requestId} is unsuccessful: data = ${result.data}, errors = ${result.errors}",
                    result.requestInfo
                )
            }
        }

    /**
     * Callback style: the order or the failure is delivered through the lambdas, and nothing is
     * thrown from this method.
     */
    override fun loadOrder(id: String, onSuccess: (Order) -> Unit, onError: (Throwable) -> Unit) {
        client.executeValidated(OrderDetailCommand(id), onSuccess, onError)
    }

    override suspend fun cancelPresetOrder(id: Long) {
        // Cancellation counts as done only when data exists, canceled is not false and there are
        // no errors. For example, data with canceled = false and an empty error list still throws.
        // The method returns Unit on success.
        commandExecutor.execute(CancelPresetGraphQlCommand(id)).let { result ->
            if (result.data == null || result.data?.canceled == false || result.errors.isNotEmpty()) {
                throw UnsuccessfulResponseResultException(
                    "Response result of ${result.requestInfo.requestId} is unsuccessful: data = ${result.data}, errors = ${result.errors}",
                    result.requestInfo
                )
            }
        }
    }

    /**
     * Unlike the other executor calls, missing data is accepted. When there are no errors the
     * nullable data is returned as is, so callers must handle null.
     */
    override suspend fun getOrderActualizeBlock(id: Long): GetOrderActualizeBlockCommand.OrderActualizeBlockResult? = commandExecutor
        .execute(GetOrderActualizeBlockCommand(id))
        .let { result ->
            if (result.errors.isEmpty()) {
                result.data
            } else {
                throw UnsuccessfulResponseResultException(
                    "Response result of ${result.requestInfo.requestId} is unsuccessful: data = ${result.data}, errors = ${result.errors}",
                    result.requestInfo
                )
            }
        }

    /**
     * Uses the same acceptance rule as loadOrdersServices: non-null data and no errors.
     */
    override suspend fun removeOrderFile(orderId: Long, fileId: Long): RemoveOrderFileResult =
        commandExecutor.execute(RemoveOrderFileGraphQlCommand(orderId, fileId)).let { result ->
            if (result.data != null && result.errors.isEmpty()) {
                result.data
            } else {
                throw UnsuccessfulResponseResultException(
                    "Response result of ${result.requestInfo.requestId} is unsuccessful: data = ${result.data}, errors = ${result.errors}",
                    result.requestInfo
                )
            }
        }

    /**
     * takeIf drops the data when any error is present, so the elvis throws both for null data and
     * for data that came with errors.
     */
    override suspend fun getFileUrl(orderId: Long, fileId: String): String =
        commandExecutor.execute(OrderFileUrlGraphQlCommand(orderId, fileId)).let { result ->
            result.data?.takeIf { result.errors.isEmpty() } ?: throw UnsuccessfulResponseResultException(
                "Response result of ${result.requestInfo.requestId} is unsuccessful: data = ${result.data}, errors = ${result.errors}",
                result.requestInfo
            )
        }

    /**
     * Bridges the callback client into a suspend call that resumes with either the list or
     * the error.
     */
    override suspend fun loadOrders(): List<Order> = suspendCancellableCoroutine { emitter ->
        client.executeValidated(OrdersQuery(), { emitter.resume(it) }, { emitter.resumeWithException(it) })
    }

    override fun updateOrder(
        id: Long,
        timeFrom: String,
        timeTo: String,
        date: String,
        onSuccess: (OrderLocation?) -> Unit,
        onError: (Throwable) -> Unit
    ) {
        // The command takes the id as a string, so the Long is converted here.
        client.executeValidated(UpdateOrderCommand(id.toString(), timeFrom, timeTo, date), onSuccess, onError)
    }

    /**
     * Uses the same three-way check as cancelPresetOrder, keyed on success instead of canceled.
     * For example, data with success = false throws even when the error list is empty.
     */
    override suspend fun actualizeOrder(id: Long, executionTime: String): ActualizeOrderResult = commandExecutor
        .execute(ActualizeOrderCommand(id, executionTime))
        .let { result ->
            if (result.data == null || result.data?.success == false || result.errors.isNotEmpty()) {
                throw UnsuccessfulResponseResultException(
                    "Response result of ${result.requestInfo.requestId} is unsuccessful: data = ${result.data}, errors = ${result.errors}",
                    result.requestInfo
                )
            }
            // The assertion is reached only after the check above has thrown for null data.
            result.data!!
        }

    override fun purchasePreset(orderId: Long, presetId: String, onSuccess: (OrderPreset) -> Unit, onError: (Throwable) -> Unit) {
        client.executeValidated(PurchasePresetCommand(orderId, presetId), onSuccess, onError)
    }

    override fun sendPresetOrder(orderId: Long, presetId: String, date: String, time: String, onSuccess: (OrderLocation) -> Unit, onError: (Throwable) -> Unit) {
        // PresetOrderCommand receives the order id as a string, while PurchasePresetCommand above
        // takes the Long directly.
        client.executeValidated(PresetOrderCommand(orderId.toString(), presetId, date, time), onSuccess, onError)
    }
}
