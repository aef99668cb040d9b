/*
 * Changes an order's published state by sending a network command and then waiting for a matching
 * status push before reporting completion. changeOrderPublishState takes a single in-flight slot,
 * emits Pending, sends the command and arms a timeout. onOrderStatusChanged gets pushes through
 * the listener registered at construction. When the pushed publish state matches the request, it
 * frees the slot, cancels the timeout and emits Reset. A failed command or an expired timeout
 * emits Failed followed by Reset. publishOrder sends a publish command directly and leaves this
 * tracking state untouched.
 */
package ru.quarevio.client.usecases.changeorderpublish

import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicLong
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import ru.quarevio.ChangeEvent
import ru.quarevio.ChangeOrderPublishUseCase
import ru.quarevio.CommandExecutor
import ru.quarevio.OrderInfo
import ru.quarevio.OrderListener
import ru.quarevio.client.usecases.updateorder.OrderUpdateUseCase
import ru.quarevio.shared.chats.data.models.OrderMachineryState
import ru.quarevio.shared.network.exceptions.UnsuccessfulResponseResultException

class ChangeOrderPublishUseCaseImpl(
    private val networkService: CommandExecutor,
    orderUpdateUseCase: OrderUpdateUseCase
) : ChangeOrderPublishUseCase , OrderListener{

    private val scope = CoroutineScope(
        Dispatchers.Default + SupervisorJob()
    )

    /**
     * replay = 1 lets a collector that subscribes late still see the latest event, such as the
     * Reset emitted at construction.
     */
    private val events = MutableSharedFlow<ChangeEvent>(
        replay = 1
    )

    /**
     * Only the caller whose compareAndSet flips this from false to true may start a change; the
     * flag stays true until a matching push, a failure or the timeout clears it.
     */
    private val publishing = AtomicBoolean(false)
    private val pendingOrderId = AtomicLong(-1)

    /**
     * -1 means nothing is awaited, 1 means publish and 0 means unpublish; an Int is used so it
     * compares directly with the mapped details value.
     */
    private val pendingPublishState = AtomicInteger(-1)
    private var publishJob: Job? = null

    init {
        // Without this registration no status push would reach onOrderStatusChanged, and every
        // change would end in the timeout failure.
        orderUpdateUseCase.addListener(this)
        scope.launch {
            events.emit(ChangeEvent.Reset)
        }
    }

    override val eventFlow get() = events
    private suspend fun emitException(publishState : Boolean , e: Throwable) {
        events.emit(ChangeEvent.Failed(publishState, e))
        // Reset after Failed returns collectors to the idle state once the error has been
        // delivered.
        events.emit(ChangeEvent.Reset)
    }

    override fun onOrderStatusChanged(orderId: String, orderInfo: OrderInfo) {
        val currentOrderId = pendingOrderId.get()
        if (currentOrderId != orderId.toLong()) return

        if (pendingPublishState.get() < 0) return
        // A push without details maps to null, which never equals 0 or 1, so it is ignored; for
        // example, requesting false stores 0 and only a push with publishState false matches.
        if (orderInfo.details?.let { if (it.publishState) 1 else 0 } != pendingPublishState.get()) return
        // This shares the lock with the timer-arming block, so clearing and arming cannot
        // interleave.
        synchronized(this) {
            publishing.set(false)
            pendingOrderId.set(-1)
            pendingPublishState.set(-1)
            publishJob?.cancel()
            publishJob = null
        }
        scope.launch { events.emit(ChangeEvent.Reset) }
    }

    override fun onViewsChanged(
        operatorId: String,
        list: List<String>,
        totalCount: Int
    ) {
    }

    override fun onMachineryStateChanged(state: OrderMachineryState) {
    }

    override fun onOrderContentChanged(orderId: String, timeUpdated: Long) {
    }

    override suspend fun publishOrder(orderId: Long) {
        val command =
            ChangeOrderPublishNetworkCommand(true, orderId)
        val response = networkService.execute(command)
        val data = response.data
        // Any of a missing payload, success false or a non-empty error list counts as failure.
        if (data == null || !data.success || response.errors.isNotEmpty()) {
            throw UnsuccessfulResponseResultException(
                "Response result of ${response.requestInfo.requestId} is unsuccessful: data = ${response.data}, errors = ${response.errors}",
                response.requestInfo
            )
        }
    }

    override fun changeOrderPublishState(orderId: Long, newPublishState: Boolean) {
        // A second call made while a change is in flight returns silently, without any event.
        if (!publishing.compareAndSet(false, true)) {
            return
        }

        // Clearing the state here lets a later call start again after a failed command, and the
        // error is then reported as Failed plus Reset.
        val handler = object : AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {
            override fun handleException(
                context: CoroutineContext,
                exception: Throwable
            ) {
                publishing.set(false)
                pendingOrderId.set(-1)
                pendingPublishState.set(-1)
                scope.launch {
                    emitException(
                        newPublishState ,
                        exception
                    )
                }
            }
        }

        scope.launch (handler) {
            events.emit(ChangeEvent.Pending)
            publishing.set(true)
            pendingOrderId.set(orderId)
            pendingPublishState.set(if (newPublishState) 1 else 0)
            val command =
                ChangeOrderPublishNetworkCommand(
                    newPublishState,
                    orderId
                )
            val response = networkService.execute(command)
            val data = response.data
            if (data == null || !data.success || response.errors.isNotEmpty()) {
                throw UnsuccessfulResponseResultException(
                    "Response result of ${response.requestInfo.requestId} is unsuccessful: data = ${response.data}, errors = ${response.errors}",
                    response.requestInfo
                )
            }

            synchronized(this@ChangeOrderPublishUseCaseImpl) {
                // If a matching push arrived during the network call, the state is already -1 and
                // no timeout is armed.
                if (pendingPublishState.get() >= 0) {
                    publishJob?.cancel()
                    publishJob = null
                    // Gives up waiting for the status update after 30 seconds
                    publishJob = scope.launch {
                        delay(30_000)
                        // The wait for a matching push has ended, so the slot is freed here before
                        // the failure is reported.
                        publishing.set(false)
                        pendingOrderId.set(-1)
                        pendingPublishState.set(-1)
                        emitException(newPublishState, IllegalStateException("changeOrderPublishState: publish state not changed by delay"))
                    }
                }
            }
        }
    }

    private companion object
}
