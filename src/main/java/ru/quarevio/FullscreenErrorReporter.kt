package ru.quarevio

/** Sends the user's report of a full-screen error. */
fun interface FullscreenErrorReporter {
    fun report(data: ErrorData.() -> Unit)
}
