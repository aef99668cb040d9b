/*
 * Sends the user id and city id as a pair to SetClientDataUseCase once both are set and non-blank.
 * Each setter ignores a value equal to the current one, so only a real change can trigger a send.
 * Each send runs in its own coroutine on the scope built with the exception handler below. A false
 * result and any thrown exception both go to ErrorReporter.
 */
package ru.quarevio.core.observers.internal

import ru.quarevio.AbstractCoroutineContextElement
import ru.quarevio.CoroutineExceptionHandler
import ru.quarevio.CoroutineLauncher
import ru.quarevio.ErrorReporter
import ru.quarevio.SetClientDataUseCase
import ru.quarevio.UserAndCityObserver
import ru.quarevio.createJob
import ru.quarevio.createScope
import kotlin.coroutines.CoroutineContext

internal class UserAndCityObserverImpl(
    private val repository: SetClientDataUseCase,
    private val errorReporter: ErrorReporter
) : UserAndCityObserver {

    private var userId: String? = null
    private var cityId: String? = null

    private val exceptionHandler = ExceptionHandler()

    private val scope = CoroutineLauncher {
        createScope(
            createJob() + exceptionHandler
        )
    }

    override fun setCityId(cityId: String) {
        if (this.cityId != cityId) {
            this.cityId = cityId
            checkAndSendIfBothExists()
        }
    }

    override fun setUserId(userId: String) {
        if (this.userId != userId) {
            this.userId = userId
            checkAndSendIfBothExists()
        }
    }

    private fun checkAndSendIfBothExists() {
        // A null or blank value ends the check without sending; for example, after setUserId("u1")
        // with no city set yet, nothing is sent until setCityId gets a non-blank value.
        val userId = userId?.takeIf { !it.isBlank() } ?: return
        val cityId = cityId?.takeIf { !it.isBlank() } ?: return
        // The launched block uses the local copies taken above, so a later setter call does not
        // change what this request sends.
        scope.launch {
            val isSuccess = repository.setClientData(userId, cityId)
            if (!isSuccess) {
                errorReporter.reportError(IllegalStateException("Set client geo with result false"))
            }
        }
    }

    /**
     * Installed in the scope's context, so exceptions thrown inside launched sends are reported
     * instead of being lost.
     */
    private inner class ExceptionHandler : AbstractCoroutineContextElement(CoroutineExceptionHandler.Key), CoroutineExceptionHandler {

        override fun handleException(context: CoroutineContext, exception: Throwable) {
            errorReporter.reportError(exception)
        }

    }

}
