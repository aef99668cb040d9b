// Stand-in for part of react-native-keyboard-controller, whose fragments are under keyboard/; no Maven registry serves it.
package extensions

import android.view.ViewGroup
import com.facebook.react.bridge.ReactContext

object ViewHelper {
    /** The content root of the activity that hosts [context], if any. */
    fun findRootView(context: ReactContext): ViewGroup? =
        context.currentActivity?.window?.decorView?.findViewById(android.R.id.content)
}
