/*
 * Coroutine exception handler that can be added to a coroutine context; it passes each exception
 * it receives to ErrorLogger.
 */
package ru.quarevio.client.modules.main.presentation

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import ru.quarevio.ErrorLogger

private class CoroutineErrorHandler(
) : AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {

    override fun handleException(context: CoroutineContext, exception: Throwable) {
        ErrorLogger.log(exception)
    }
}
