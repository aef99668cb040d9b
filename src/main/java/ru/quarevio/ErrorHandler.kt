package ru.quarevio

import ru.quarevio.shared.errortracker.data.ErrorType
import ru.quarevio.shared.errortracker.data.ErrorView

/** Sorts errors into the kinds a screen shows, and logs and counts the ones it shows. */
interface ErrorHandler {
    fun classify(error: Throwable): ErrorType
    fun report(error: Throwable, errorView: ErrorView, tag: String, data: ErrorData.() -> Unit = {}): ErrorType
    fun reportBanner(error: String?, errorType: ErrorType, tag: String, data: ErrorData.() -> Unit = {})
    fun log(error: Throwable)

    /** Takes an error that a screen does not show by itself. */
    fun handle(e: Throwable) = log(e)
}
