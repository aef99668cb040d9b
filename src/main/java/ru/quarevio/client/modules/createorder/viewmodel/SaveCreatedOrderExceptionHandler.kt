/*
 * A coroutine exception handler bound to one order being saved. On failure it cancels the view
 * model's job and reports the error. Then, on the main thread, it stores the order details and a
 * readable error message in state.
 */
package ru.quarevio.client.modules.createorder.viewmodel

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import ru.quarevio.OrderDetails

/**
 * The key identifies this element in the coroutine context; kotlinx.coroutines looks up exception
 * handlers by CoroutineExceptionHandler.Key.
 */
class SaveCreatedOrderExceptionHandler(
    key: CoroutineContext.Key<*>,
    private val model: CreateOrderViewModel,
    private val profileId: String,
    private val orderId: Long,
    private val avatarLink: String,
    private val orderSource: String,
) : AbstractCoroutineContextElement(key),
    CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        model.cancelJob()
        model.dispatcher.reportError(exception)
        // State is written from a new Main coroutine because handleException may run on whichever
        // thread the failure happened on.
        model.launch(Dispatchers.Main) {
            val orderDetails = OrderDetails(
                profileId = profileId,
                orderId = orderId,
                avatarLink = avatarLink,
                orderSource = orderSource,
            )
            model.mutableState.value = model.state.copy(
                orderDetails = orderDetails,
                errorMessage = model.dispatcher.toErrorMessage(exception),
            )
        }
    }
}
