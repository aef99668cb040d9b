package ru.quarevio

/** Takes an error that a screen does not show by itself. */
fun interface ErrorHandler {
    fun handle(e: Throwable)
}
