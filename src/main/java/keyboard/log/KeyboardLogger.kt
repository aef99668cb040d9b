/*
 * Wraps Android Log info and warn calls so they write only when the library's BuildConfig.DEBUG is
 * true; that flag is read once, when the object initializes.
 */
package keyboard.log

import android.util.Log

/**
 * Logging utility that only performs actual logging when enabled globally.
 */
object KeyboardLogger {
    private val debugEnabled: Boolean = com.reactnativekeyboardcontroller.BuildConfig.DEBUG

    fun info(
        tag: String?,
        message: String,
        throwable: Throwable? = null,
    ) {
        if (debugEnabled) Log.i(tag, message, throwable)
    }

    fun warn(
        tag: String?,
        message: String,
        throwable: Throwable? = null,
    ) {
        if (debugEnabled) Log.w(tag, message, throwable)
    }
}
