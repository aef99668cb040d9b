package ru.quarevio

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

/**
 * Takes a failed search for the best result: the presenter's error handler gets the error, the
 * screen stops loading, and the caller's no-result action runs.
 */
class SuitableResultHandler(
    private val presenter: BasePresenter<SageSearchView, *>,
    private val noResultCallback: () -> Unit,
) : AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        presenter.getErrorHandler()?.handle(exception)
        presenter.view.setLoadingIndicator(false)
        noResultCallback()
    }
}
