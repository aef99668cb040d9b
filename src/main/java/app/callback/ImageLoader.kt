/*
 * Loads bitmaps from an http(s) URL, a base64 data URI or a drawable resource name, and hands them
 * to a caller's setter on the main thread. loadImage first checks a process-wide map keyed by the
 * source string. On a miss it starts a background thread that calls loadBitmap and posts the
 * result to the main looper, where LoadCallback applies it and caches it. Load failures are only
 * printed, and the setter is not called.
 */
package app.callback

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Handler
import android.os.Looper
import android.util.Base64
import java.io.BufferedInputStream
import java.io.IOException
import java.net.URL

@Suppress("FunctionName")
abstract class ImageLoader {

    companion object {

        /**
         * Holds every bitmap whose setter ran without throwing, keyed by the exact source string;
         * nothing here removes entries.
         */
        private val cache = mutableMapOf<String, Bitmap>()

        private class LoadThread(
            private val context: Context,
            private val source: String,
            private val callback: Callback
        ) : Thread() {

            override fun run() {
                try {
                    val bitmap = loadBitmap(context, source)
                    // Posting to the main looper makes the setter and the cache write run on the
                    // UI thread.
                    Handler(Looper.getMainLooper()).post {
                        deliver(callback, bitmap)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            private fun deliver(callback: Callback, bitmap: Bitmap) {
                callback.invoke(bitmap)
            }
        }

        private class LoadCallback(
            private val setImage: (Bitmap) -> Unit,
            private val source: String
        ): Callback {

            override fun invoke(bitmap: Bitmap) {
                try {
                    setImage(bitmap)
                    // Runs after setImage, so a bitmap whose setter throws is not cached.
                    cache[source] = bitmap
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

        private fun startLoading(
            context: Context,
            source: String,
            callback: Callback
        ) {
            LoadThread(context, source, callback).start()
        }

        @Throws(IOException::class)
        fun loadBitmap(
            context: Context,
            url: String
        ): Bitmap {
            return if (url.contains("http://") || url.contains("https://")) {
                val conn = URL(url).openConnection()
                conn.connect()
                val `is` = conn.getInputStream()
                val bis = BufferedInputStream(`is`)
                val bmp = BitmapFactory.decodeStream(bis)
                bis.close()
                `is`.close()
                bmp
            } else if (url.contains("data:image")) {
                // Keeps everything after the first comma, e.g. "data:image/png;base64,AAAA" yields
                // "AAAA".
                val base64String = url.substring(url.indexOf(",") + 1)
                val imgBytes = Base64.decode(base64String, 0)
                BitmapFactory.decodeByteArray(imgBytes, 0, imgBytes.size)
            } else {
                // Treats the source as a drawable name in the app's own package.
                val id = context.resources.getIdentifier(url, "drawable", context.packageName)
                BitmapFactory.decodeResource(context.resources, id)
            }
        }

        fun loadImage(context: Context, source: String, setImage: (Bitmap) -> Unit) {
            val cachedImage = cache[source]
            // Two requests for the same source made before the first finishes each start their own
            // thread.
            if (cachedImage != null)
                setImage(cachedImage)
            else
                startLoading(context, source, LoadCallback(setImage, source))
        }

    }
}
