/*
 * Wraps an integer pixel value and converts it to and from a float through the system display
 * density.
 */
package app.lifecycle

import android.content.res.Resources
import android.content.res.TypedArray

class DimensionValue private constructor() {
    var pixels = 0

    // Value scaled by the system display density.
    var dp: Float
        get() = pixels * Resources.getSystem().displayMetrics.density

        set(dp) {
            // Division followed by toInt truncates toward zero: with density 2.0, setting 15
            // stores 7 pixels, and reading it back gives 14.
            pixels = (dp / Resources.getSystem().displayMetrics.density).toInt()
        }

    constructor(arrayStyle: TypedArray, index: Int, defaultValue: Float) : this() {
        dp = arrayStyle.getDimension(index, defaultValue)
    }

    companion object {
        fun fromPixels(pixels: Int): DimensionValue {
            val dimension = DimensionValue()
            dimension.pixels = pixels
            return dimension
        }
    }
}
