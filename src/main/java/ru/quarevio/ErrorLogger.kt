package ru.quarevio

import android.util.Log

/** Logs an error that the app goes on after. */
object ErrorLogger {
    fun log(error: Throwable) {
        Log.w("ErrorLogger", error)
    }
}
