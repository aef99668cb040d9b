package ru.quarevio

import android.util.Log

/** Logs an error that the app goes on after. */
object ErrorLogger {
    fun log(error: Throwable) {
        Log.w("ErrorLogger", error)
    }

    fun error(error: Throwable) {
        Log.e("ErrorLogger", "error", error)
    }

    fun warn(error: Throwable) = log(error)

    fun report(error: Throwable) = log(error)
}
