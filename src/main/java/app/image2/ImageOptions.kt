/*
 * A value holder of default image-loading settings: dispatchers, transition, size mode, bitmap
 * format, placeholder, error and fallback drawables, and memory, disk and network cache policies.
 * Every constructor argument has a default, so `ImageOptions()` gives a complete set. Equality and
 * hashing cover all fifteen fields, so two instances built from the same values compare equal.
 */
package app.image2

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import image.size.SizeMode
import image.transition.TransitionFactory
import image.util.defaultBitmapConfig
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

/**
 * Three dispatchers default to the same Dispatchers.IO, so they stay equal to each other unless a
 * caller passes a different one. The main dispatcher defaults to Main.immediate.
 */
class ImageOptions(
    val ioDispatcher: CoroutineDispatcher = Dispatchers.IO, // IO
    val mainDispatcher: CoroutineDispatcher = Dispatchers.Main.immediate, // Main
    val ioDispatcher2: CoroutineDispatcher = Dispatchers.IO, // IO
    val fetchDispatcher: CoroutineDispatcher = Dispatchers.IO, // IO
    val transitionFactory: TransitionFactory = TransitionFactory.NONE, // NONE
    val sizeResolver: SizeMode = SizeMode.AUTOMATIC,
    val bitmapConfig: Bitmap.Config = defaultBitmapConfig(), // defaultBitmapConfig
    val allowHardware: Boolean = true,
    val allowRgb565: Boolean = false,
    val placeholder: Drawable? = null,
    val errorDrawable: Drawable? = null,
    val fallbackDrawable: Drawable? = null,
    val memoryPolicy: CachePolicy = CachePolicy.ENABLED,
    val diskPolicy: CachePolicy = CachePolicy.ENABLED,
    val networkPolicy: CachePolicy = CachePolicy.ENABLED
) {
    /**
     * Checks every field in turn, and each one uses its own type's equals. Two options with the
     * same settings but different drawable objects are equal only if those drawables' equals says
     * so.
     */
    override fun equals(other: Any?): Boolean {
        return this === other || other is ImageOptions &&
            ioDispatcher == other.ioDispatcher &&
            mainDispatcher == other.mainDispatcher &&
            ioDispatcher2 == other.ioDispatcher2 &&
            fetchDispatcher == other.fetchDispatcher &&
            transitionFactory == other.transitionFactory &&
            sizeResolver == other.sizeResolver &&
            bitmapConfig == other.bitmapConfig &&
            allowHardware == other.allowHardware &&
            allowRgb565 == other.allowRgb565 &&
            placeholder == other.placeholder &&
            errorDrawable == other.errorDrawable &&
            fallbackDrawable == other.fallbackDrawable &&
            memoryPolicy == other.memoryPolicy &&
            diskPolicy == other.diskPolicy &&
            networkPolicy == other.networkPolicy
    }

    /**
     * Hashes the fields in the same order equals compares them, folding each one in as 31 * result
     * + hash. For example, a running result of 5 and a next hash of 2 give 157. Int overflow
     * simply wraps, which is harmless for hashing.
     */
    override fun hashCode(): Int {
        var result = ioDispatcher.hashCode()
        result = 31 * result + mainDispatcher.hashCode()
        result = 31 * result + ioDispatcher2.hashCode()
        result = 31 * result + fetchDispatcher.hashCode()
        result = 31 * result + transitionFactory.hashCode()
        result = 31 * result + sizeResolver.hashCode()
        result = 31 * result + bitmapConfig.hashCode()
        // Boolean hashes are the fixed Java values 1231 for true and 1237 for false.
        result = 31 * result + allowHardware.hashCode()
        result = 31 * result + allowRgb565.hashCode()
        // A null drawable adds 0, so null fields hash the same across instances.
        result = 31 * result + (placeholder?.hashCode() ?: 0)
        result = 31 * result + (errorDrawable?.hashCode() ?: 0)
        result = 31 * result + (fallbackDrawable?.hashCode() ?: 0)
        result = 31 * result + memoryPolicy.hashCode()
        result = 31 * result + diskPolicy.hashCode()
        result = 31 * result + networkPolicy.hashCode()
        return result
    }
}
