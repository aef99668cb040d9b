/*
 * Produces a tinted copy of a bitmap: the source is drawn onto a new bitmap of the same size, then
 * a colour from TintColors, built from color and the scaled alpha, is painted over the whole
 * canvas.
 */
package feedback.ui

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint

class TintEffect(
    val alpha :Int,
    val color :IntValueHolder
): BitmapTransformer {

    override fun transform(bitmap: Bitmap): Bitmap {
        val finalBitmap = Bitmap.createBitmap(
            bitmap.width, bitmap.height,
            Bitmap.Config.ARGB_8888
        )

        val canvas = Canvas(finalBitmap)
        val copy = bitmap.copy(Bitmap.Config.ARGB_8888, true)
        canvas.drawBitmap(copy, 0f, 0f, Paint())
        // alpha is a percentage, scaled here to the 0..255 range
        canvas.drawColor(Color.parseColor(TintColors.calculate((alpha* 2.55F).toInt(), color).hex))

        return finalBitmap
    }
}
