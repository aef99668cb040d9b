/*
 * Logs any uncaught exception from a profile-loading coroutine, then calls the presenter's
 * onFullProfileLoaded so loading still completes.
 */
package ru.quarevio.client.modules.profile.presentation

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import ru.quarevio.ErrorLogger

/**
 * The Key makes this the exception handler of any coroutine context it is added to.
 */
internal class LoadProfileExceptionHandler(private val presenter: ProfilePresenter)
    : AbstractCoroutineContextElement(CoroutineExceptionHandler.Key),
        CoroutineExceptionHandler {

    override fun handleException(context: CoroutineContext, exception: Throwable) {
        ErrorLogger.log(exception)
        presenter.onFullProfileLoaded()
    }

}
