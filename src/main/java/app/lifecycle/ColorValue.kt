/*
 * Holds one color as an Android color int, built from a styled attribute, a raw int or a color
 * string.
 */
package app.lifecycle

import android.content.res.TypedArray
import android.graphics.Color

class ColorValue private constructor() {
    var color = 0

    /**
     * TypedArray.getColor yields defaultColor when the attribute at index is absent.
     */
    constructor(arrayStyle: TypedArray, index: Int, defaultColor: Int) : this() {
        color = arrayStyle.getColor(index, defaultColor)
    }

    companion object {
        fun fromInt(value: Int): ColorValue {
            val colorValue = ColorValue()
            colorValue.color = value
            return colorValue
        }

        /**
         * Since a new instance starts at 0, an unparsable string yields color 0.
         */
        fun fromHex(hexString: String): ColorValue {
            val colorValue = ColorValue()
            colorValue.setHexColor(hexString)
            return colorValue
        }
    }

    // An unparsable color string leaves the current color unchanged.
    fun setHexColor(value: String) {
        try {
            color = Color.parseColor(value)
        } catch (ignored: Exception) {
        }
    }
}
