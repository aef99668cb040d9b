package ru.quarevio

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import ru.quarevio.client.core.mvvm.BaseViewModel

/** Shows a failed load as the view model's full-screen error, whose button retries it. */
class RetryErrorHandler(private val viewModel: BaseViewModel<*, *>) :
    AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {

    override fun handleException(context: CoroutineContext, exception: Throwable) {
        viewModel.handleError(exception)
    }
}
