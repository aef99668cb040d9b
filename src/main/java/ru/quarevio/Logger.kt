package ru.quarevio

/** Logs an error under a tag. */
object Logger {
    fun log(tag: String, error: Throwable) = Logger2.logError(tag, error)
}
