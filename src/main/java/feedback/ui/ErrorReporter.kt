package feedback.ui

import android.util.Log

/**
 * Formats the SDK's log messages and hands them to the host's listener.
 */
class ErrorReporter(
    private val settings: PageState,
    private val listener: StringListener,
    private val tag: String
) {
    fun logEvent(message: LogMessage, vararg args: String) {
        val text = String.format(message.text, *args)
        Log.d(tag, text)
        listener.onText(text)
    }

    fun log(message: LogMessage, vararg args: String) = logEvent(message, *args)
}
