package app.imaging

import android.graphics.Bitmap
import image.ImageResult

/**
 * Transformer bitmapy
 */
object BitmapTransformer {

    /**
     * Wykonaj transformację
     * @param imageConsumer Konsument obrazu
     * @param imageTransformation Wynik transformacji
     * @return True/false
     */
    @JvmStatic
    fun applyTransform(imageConsumer: BitmapConsumer?, imageTransformation: ImageResult?): Boolean {
        // Returns false and does nothing if either argument is null.
        if (imageConsumer != null && imageTransformation != null) {
            // Throws ClassCastException when the result does not hold a Bitmap.
            val bitmap = imageTransformation.get() as Bitmap
            if (imageConsumer.requiresAlpha()) {
                // Set before accept so the consumer gets the bitmap already flagged.
                bitmap.setHasAlpha(true)
            }
            imageConsumer.accept(bitmap)
            return true
        }
        return false
    }
}
