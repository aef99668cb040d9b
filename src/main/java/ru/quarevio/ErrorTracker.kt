package ru.quarevio

import ru.quarevio.shared.errortracker.data.ErrorType
import ru.quarevio.shared.errortracker.data.ErrorView

/** Reports a screen's error and says which kind it is, so the screen can show it. */
interface ErrorTracker {
    fun getErrorType(
        throwable: Throwable,
        view: ErrorView,
        from: String?,
        callback: (ErrorData) -> Unit
    ): ErrorType

    /** Reports an error that no screen shows. */
    fun logException(throwable: Throwable) {
        getErrorType(throwable, ErrorView.NON_FULL_SCREEN_ERROR, null) {}
    }
}
