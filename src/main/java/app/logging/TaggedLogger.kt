/*
 * Writes log messages to Android's Log under the given tag. A message is dropped when its level's
 * ordinal is below that of the configured level, which is read on every call.
 */
package app.logging

import android.util.Log
import app.logging.LogSink.Level
import app.logging.LogSink.Level.DEBUG
import app.logging.LogSink.Level.ERROR
import app.logging.LogSink.Level.VERBOSE
import app.logging.LogSink.Level.WARNING

open class TaggedLogger(
  override val logLevel: Lazy<Level>,
  open val tag: String,
) : LogSink {

  // Messages less severe than the configured level are dropped.
  private fun isSuppressed(level: Level): Boolean =
    logLevel.value.ordinal > level.ordinal

  override fun log(level: Level, message: String?, throwable: Throwable?) {
    if (isSuppressed(level)) return
    // A level without a branch here is ignored, even when it is not suppressed.
    when (level) {
      VERBOSE -> Log.v(tag, message, throwable)
      DEBUG -> Log.d(tag, message, throwable)
      WARNING -> Log.w(tag, message, throwable)
      ERROR -> Log.e(tag, message, throwable)
      else -> Unit
    }
  }
}
