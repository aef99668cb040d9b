package ru.quarevio

import ru.quarevio.shared.errortracker.data.ErrorType

/** The app's own say on errors the tracker can't place; null leaves them client errors. */
fun interface ErrorClassifier {
    fun classify(error: Throwable): ErrorType?
}
