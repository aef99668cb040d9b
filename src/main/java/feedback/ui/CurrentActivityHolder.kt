/*
 * Keeps the current activity only weakly, so holding it doesn't stop the activity from being
 * collected.
 */
package feedback.ui

import android.app.Activity
import java.lang.ref.WeakReference

class CurrentActivityHolder {
    var activityRef: WeakReference<Activity> = WeakReference(null)
}
