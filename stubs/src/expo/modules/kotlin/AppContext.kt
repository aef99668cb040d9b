// Stand-in for Expo modules core (expo.modules.kotlin): its host runs inside React Native, which can not load here.
package expo.modules.kotlin

import android.app.Activity
import android.content.Context
import java.lang.ref.WeakReference

class AppContext(val reactContext: Context? = null) {
    private var activityRef = WeakReference<Activity>(null)

    var currentActivity: Activity?
        get() = activityRef.get()
        set(value) {
            activityRef = WeakReference(value)
        }
}
