package app.logging

import android.content.Context
import android.util.Log

/**
 * Logs an exception that the app recovers from.
 */
fun reportException(context: Context, throwable: Throwable) {
    Log.e(context.packageName, throwable.message, throwable)
}
