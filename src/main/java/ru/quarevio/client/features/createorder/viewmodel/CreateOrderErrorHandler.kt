/*
 * A coroutine exception handler that turns an uncaught failure into a full-screen error on the
 * view model. It is a context element keyed by CoroutineExceptionHandler, so it can be added to a
 * coroutine's context. When that coroutine fails, it stores the resolved error type and throwable
 * together with the upload, order and file identifiers it was built with.
 */
package ru.quarevio.client.features.createorder.viewmodel

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import ru.quarevio.ErrorParams
import ru.quarevio.ErrorState
import ru.quarevio.shared.errortracker.data.ErrorView

internal class CreateOrderErrorHandler(
    private val uploadId: String,
    private val orderId: Long,
    private val fileName: String,
    private val viewModel: CreateOrderViewModel,
) : AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {

    override fun handleException(context: CoroutineContext, exception: Throwable) {
        val errorParams = ErrorParams(uploadId, orderId, fileName)
        val errorType = viewModel.resolveErrorType(exception, ErrorView.FULL_SCREEN)
        // Both error fields are set in a single copy, so errorState and errorParams change
        // together, and every other state field keeps its current value.
        viewModel.setState(
            viewModel.currentState.copy(
                errorState = ErrorState(
                    type = errorType,
                    throwable = exception,
                ),
                errorParams = errorParams,
            ),
        )
    }
}
