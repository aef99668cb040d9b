/*
 * Sends uncaught coroutine failures to the controller's error reporter by acting as an
 * exception-handler element placed in a coroutine context.
 */
package ru.quarevio.android.wizard.impl.questions.staticchoice.controller

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

internal class ExceptionLogger(
    key: CoroutineContext.Key<*>,
    private val controller: QuestionStaticChoiceController,
) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {

    /**
     * Only reports the failure: the exception is not rethrown, and the context argument goes
     * unused.
     */
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        controller.getErrorReporter().report(exception)
    }
}
