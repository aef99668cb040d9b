// Stand-in for part of react-native-keyboard-controller, whose fragments are under keyboard/; no Maven registry serves it.
package extensions

import android.content.res.Resources

object PixelUtil {
    fun toDips(pixels: Int): Double = pixels / Resources.getSystem().displayMetrics.density.toDouble()
}
