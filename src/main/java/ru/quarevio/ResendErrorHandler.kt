package ru.quarevio

import android.util.Log
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

/** Logs a failure of the resend countdown of [controller]; the block stays as it was. */
class ResendErrorHandler(private val controller: BaseController) :
    AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        Log.w(controller.javaClass.simpleName, "Resend countdown failed", exception)
    }
}
