/*
 * A coroutine exception handler for create-order work that only logs the uncaught exception and
 * leaves the view state unchanged, unlike the profiles-count handler.
 */
package ru.quarevio.client.modules.createorder.viewmodel

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import ru.quarevio.Logger

internal class CreateOrderExceptionHandler(
	key: CoroutineContext.Key<*>
) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
	override fun handleException(context: CoroutineContext, exception: Throwable) {
		Logger.log("Logger TAG", exception)
	}
}
