package app.callback

import android.graphics.Bitmap

/**
 * Receives a loaded image.
 */
interface Callback {
    fun invoke(bitmap: Bitmap)
}
