/*
 * Passes each text message to the current log listener and drops it while none is set.
 */
package feedback.ui

import app.lifecycle.LogListener

class LogForwarder(
    var logListener: LogListener?
) : StringListener {
    override fun onText(message: String) {
        logListener?.uxFbOnLog(message)
    }
}
