package ru.quarevio

import android.util.Log

/** The log of the older screens. */
object LogcatLogger {
    @JvmStatic
    fun logError(tag: String, e: Throwable) {
        Log.e(tag, e.message, e)
    }
}

/** Logs an error that nothing else handles. */
fun log(tag: String, e: Throwable) = LogcatLogger.logError(tag, e)
