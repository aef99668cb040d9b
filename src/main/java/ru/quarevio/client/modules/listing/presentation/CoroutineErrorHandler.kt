/*
 * Forwards any exception a coroutine fails with to the listing presenter's own error handling.
 */
package ru.quarevio.client.modules.listing.presentation

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

class CoroutineErrorHandler(
  key: CoroutineContext.Key<*>,
  private val presenter: ListingPresenter
) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {

  /**
   * The failing context is ignored; only the exception is passed on.
   */
  override fun handleException(context: CoroutineContext, exception: Throwable) {
    presenter.handleException(exception)
  }

}
