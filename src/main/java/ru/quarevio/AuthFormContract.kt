package ru.quarevio

import ru.quarevio.shared.errortracker.data.ErrorType
import ru.quarevio.shared.errortracker.data.ErrorView

/** What the account's name and e-mail forms share: their error handler, analytics name and progress. */
interface AuthFormContract : Presenter {
    fun getErrorHandler(): ErrorHandler?

    val analyticsScreenName: String

    fun hideProgress()

    fun handleError(throwable: Throwable, view: ErrorView): ErrorType =
        getErrorHandler()?.report(throwable, view, analyticsScreenName) ?: ErrorType.CLIENT_ERROR
}
