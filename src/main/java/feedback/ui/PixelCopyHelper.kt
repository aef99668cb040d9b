/*
 * Turns the asynchronous PixelCopy API into a blocking call. Requests complete on a private
 * background handler thread. copyPixels waits on this instance's monitor until onPixelCopyFinished
 * stores the result and notifies, or until 500 ms pass.
 */
package feedback.ui

import android.graphics.Bitmap
import android.graphics.Rect
import android.os.Handler
import android.os.HandlerThread
import android.view.PixelCopy
import android.view.Window

internal class PixelCopyHelper : PixelCopy.OnPixelCopyFinishedListener {
    private val handler: Handler

    /** Result of the pixel copy process, see [PixelCopy]'s finished constants. */
    private var copyResult: Int = -1

    init {
        // Create a background dispatch for our requests
        val handlerThread = HandlerThread("PixelCopyHelper")
        handlerThread.start()
        handler = Handler(handlerThread.looper)
    }

    fun copyPixels(source: Window, srcRect: Rect, dest: Bitmap): Int {
        synchronized(this) {
            // Preset so a wait that ends without a callback returns ERROR_TIMEOUT.
            copyResult = PixelCopy.ERROR_TIMEOUT
            PixelCopy.request(source, srcRect, dest, this, handler)
            // wait releases the monitor, which lets the callback on the handler thread enter its
            // synchronized block.
            try {
                // Wait for the PixelCopy request to complete
                (this as Object).wait(500)
            } catch (e: InterruptedException) {
                // An interrupted wait surfaces as IllegalStateException rather than returning a
                // result.
                throw IllegalStateException("PixelCopy request didn't complete within 500ms")
            }
            return copyResult
        }
    }

    override fun onPixelCopyFinished(result: Int) {
        synchronized(this) {
            copyResult = result
            (this as Object).notify()
        }
    }
}
