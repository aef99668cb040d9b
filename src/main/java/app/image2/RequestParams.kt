/*
 * A per-request set of image-loading settings. It holds a lifecycle, size resolver, scale, several
 * dispatchers, transition and size objects, bitmap format, hardware and RGB565 flags, and three
 * cache policies. All fifteen fields are nullable, and all of them take part in equality and
 * hashing.
 */
package app.image2

import android.graphics.Bitmap
import androidx.lifecycle.Lifecycle
import image.size.Scale
import image.size.SizeMode
import image.size.SizeResolver
import image.transition.TransitionFactory
import kotlinx.coroutines.CoroutineDispatcher

class RequestParams(
    val lifecycle: Lifecycle?,
    val sizeResolver: SizeResolver?,
    val scale: Scale?,
    val dispatcher: CoroutineDispatcher?,
    val transitionFactory: CoroutineDispatcher?,
    val ioDispatcher: CoroutineDispatcher?,
    val fetchDispatcher: CoroutineDispatcher?,
    val transitionFactoryHolder: TransitionFactory?,
    val sizeFactory: SizeMode?,
    val bitmapConfig: Bitmap.Config?,
    val allowHardware: Boolean?,
    val allowRgb565: Boolean?,
    val memoryPolicy: CachePolicy?,
    val diskPolicy: CachePolicy?,
    val networkPolicy: CachePolicy?
) {
    /**
     * Compares every field, treating two nulls as equal. Two instances built with all nulls are
     * therefore equal.
     */
    override fun equals(other: Any?): Boolean {
        return this === other || other is RequestParams &&
            lifecycle == other.lifecycle &&
            sizeResolver == other.sizeResolver &&
            scale == other.scale &&
            dispatcher == other.dispatcher &&
            transitionFactory == other.transitionFactory &&
            ioDispatcher == other.ioDispatcher &&
            fetchDispatcher == other.fetchDispatcher &&
            transitionFactoryHolder == other.transitionFactoryHolder &&
            sizeFactory == other.sizeFactory &&
            bitmapConfig == other.bitmapConfig &&
            allowHardware == other.allowHardware &&
            allowRgb565 == other.allowRgb565 &&
            memoryPolicy == other.memoryPolicy &&
            diskPolicy == other.diskPolicy &&
            networkPolicy == other.networkPolicy
    }

    /**
     * Folds each field in as 31 * result + hash, in equals order, with null adding 0. With every
     * field null, each step is 31 * 0 + 0, so the result is 0.
     */
    override fun hashCode(): Int {
        var result = lifecycle?.hashCode() ?: 0
        result = 31 * result + (sizeResolver?.hashCode() ?: 0)
        result = 31 * result + (scale?.hashCode() ?: 0)
        result = 31 * result + (dispatcher?.hashCode() ?: 0)
        result = 31 * result + (transitionFactory?.hashCode() ?: 0)
        result = 31 * result + (ioDispatcher?.hashCode() ?: 0)
        result = 31 * result + (fetchDispatcher?.hashCode() ?: 0)
        result = 31 * result + (transitionFactoryHolder?.hashCode() ?: 0)
        result = 31 * result + (sizeFactory?.hashCode() ?: 0)
        result = 31 * result + (bitmapConfig?.hashCode() ?: 0)
        // The nullable Boolean flags add 0 for null but 1237 for false, so an unset flag and a
        // false flag hash differently.
        result = 31 * result + (allowHardware?.hashCode() ?: 0)
        result = 31 * result + (allowRgb565?.hashCode() ?: 0)
        result = 31 * result + (memoryPolicy?.hashCode() ?: 0)
        result = 31 * result + (diskPolicy?.hashCode() ?: 0)
        result = 31 * result + (networkPolicy?.hashCode() ?: 0)
        return result
    }
}
