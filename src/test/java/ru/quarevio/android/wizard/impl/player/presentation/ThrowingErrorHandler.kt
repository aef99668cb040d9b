package ru.quarevio.android.wizard.impl.player.presentation

import ru.quarevio.ErrorData
import ru.quarevio.ErrorHandler
import ru.quarevio.shared.errortracker.data.ErrorType
import ru.quarevio.shared.errortracker.data.ErrorView

/** Rethrows every error, so a test sees what the presenter did not expect. */
internal object ThrowingErrorHandler : ErrorHandler {
    override fun classify(error: Throwable): ErrorType = throw error
    override fun report(error: Throwable, errorView: ErrorView, tag: String, data: ErrorData.() -> Unit): ErrorType = throw error
    override fun reportBanner(error: String?, errorType: ErrorType, tag: String, data: ErrorData.() -> Unit) = Unit
    override fun log(error: Throwable) = throw error
}
