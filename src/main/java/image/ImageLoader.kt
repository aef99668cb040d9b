package image

import android.content.Context
import android.graphics.Bitmap
import kotlin.concurrent.thread
import app.callback.ImageLoader as BitmapLoader

/**
 * Loads a bitmap by URL off the calling thread and reports it, or the failure, to the callbacks.
 */
object ImageLoader {
    fun load(context: Context, url: String, onSuccess: (Bitmap) -> Unit, onError: (Throwable) -> Unit) {
        thread {
            val result = runCatching { BitmapLoader.loadBitmap(context, url) }
            result.onSuccess(onSuccess).onFailure(onError)
        }
    }
}
