/*
 * Wraps an okio Sink so that delegate IOExceptions from write, flush and close go to a callback
 * instead of propagating.
 */
package app.sink

import java.io.IOException

import okio.Buffer
import okio.ForwardingSink
import okio.Sink

// Reports the first IOException to onException, then silently discards all further writes.
internal open class ErrorHandlingSink(delegate: Sink, private val onException: (IOException) -> Unit) :
    ForwardingSink(delegate) {
  /**
   * Shared by all three operations and never reset once set.
   */
  private var failed = false
  override fun write(source: Buffer, byteCount: Long) {
    if (failed) {
      // Bytes are still consumed from source, so the caller's buffer advances as after a real
      // write.
      source.skip(byteCount)
      return
    }
    try {
      super.write(source, byteCount)
    } catch (e: IOException) {
      failed = true
      onException(e)
    }
  }

  override fun flush() {
    if (failed) return
    try {
      super.flush()
    } catch (e: IOException) {
      failed = true
      onException(e)
    }
  }

  override fun close() {
    if (failed) return
    try {
      super.close()
    } catch (e: IOException) {
      failed = true
      onException(e)
    }
  }
}
