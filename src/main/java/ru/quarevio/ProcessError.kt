package ru.quarevio

import ru.quarevio.shared.errortracker.data.ErrorType
import ru.quarevio.shared.errortracker.data.ErrorView

/** Reports a listing error with the screen's name and data, and says the kind the screen shows; no error is a client error. */
fun ListingContract.processError(error: Throwable?, errorView: ErrorView): ErrorType {
    if (error == null) return ErrorType.CLIENT_ERROR
    val data = errorData()
    return errorTracker().report(error, errorView, errorScreenName()) { data(this) }
}
