package ru.quarevio

/** Sends the user's report of a full-screen error. */
fun interface ErrorReporter2 {
    fun report(data: ErrorData.() -> Unit)
}
