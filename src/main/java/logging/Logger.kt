package logging

import android.util.Log

interface Logger {
    fun log(message: Any?)

    /**
     * Writes to the debug log; a null message writes nothing.
     */
    companion object : Logger {
        override fun log(message: Any?) {
            message?.let { Log.d("Analytics", it.toString()) }
        }
    }
}
