package ru.quarevio

import android.util.Log

/** Writes an error that the caller goes on past to the log. */
fun Throwable.logError() {
    Log.e("quarevio", message, this)
}
