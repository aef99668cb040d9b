package ru.quarevio

/** Logs an error under a tag. */
object Logger {
    fun log(tag: String, error: Throwable) = LogcatLogger.logError(tag, error)
}
