package ru.quarevio

import ru.quarevio.shared.errortracker.data.ErrorType
import ru.quarevio.shared.errortracker.data.ErrorView

/** The screens' [ErrorTracker] over the app's error handler: it reports the error with the screen's data and says its kind. */
class ErrorHandlerTracker(private val handler: ErrorHandler) : ErrorTracker {
    override fun getErrorType(throwable: Throwable, view: ErrorView, from: String?, callback: (ErrorData) -> Unit): ErrorType =
        handler.report(throwable, view, from.orEmpty(), callback)
}
