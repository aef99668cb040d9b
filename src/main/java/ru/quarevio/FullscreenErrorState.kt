package ru.quarevio

/** The full-screen error's view model holds what its fragment shows. */
typealias FullscreenErrorState = FullscreenErrorArgs

/** Sends the user's report of a full-screen error. */
fun interface ErrorReporter2 {
    fun report(data: ErrorData.() -> Unit)
}

/** The full-screen error's analytics. */
interface ErrorAnalytics
