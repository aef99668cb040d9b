package ru.quarevio

import ru.quarevio.shared.errortracker.data.ErrorType
import ru.quarevio.shared.errortracker.data.ErrorView

/**
 * Takes the errors of a screen. The app's error tracker sorts them into the kinds a screen shows, and logs and counts
 * the ones it shows; a screen made without it passes a lambda that takes each error.
 */
fun interface ErrorHandler {
    /** Takes an error that a screen does not show by itself. */
    fun handle(e: Throwable)

    fun classify(error: Throwable): ErrorType = ErrorType.CLIENT_ERROR

    fun report(error: Throwable, errorView: ErrorView, tag: String, data: ErrorData.() -> Unit = {}): ErrorType {
        handle(error)
        return classify(error)
    }

    fun reportBanner(error: String?, errorType: ErrorType, tag: String, data: ErrorData.() -> Unit = {}) {}

    fun log(error: Throwable) = handle(error)

    /** Takes an error shown in [view]; the app's error handler tracks it by its kind. */
    fun handleError(error: Throwable, view: ru.quarevio.shared.clickhouse.data.ErrorView) = handle(error)

    fun handleFullScreenError(error: Throwable) = handle(error)

    fun logError(error: Throwable) = log(error)
}
