/*
 * Shows a one-time animated splash dialog and holds callbacks until it ends. showIfNeeded opens
 * the dialog only if no successful showing was recorded in the last three days, and sets visible
 * while it plays. When the animation finishes, the time is recorded (only if the activity is still
 * alive), the dialog is dismissed and every queued callback runs once. show queues its callback.
 * If nothing is playing, it runs the whole queue at once and whitens the activity background.
 */
package splash

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.SharedPreferences
import android.graphics.Color
import androidx.core.content.edit
import app.dialog.SplashDialog

object SplashScreenManager {
    private const val PREFS_NAME = "ProfiXLottieSplashScreen"
    private const val KEY_LAST_SHOWN_MS = "lottieSplashShownTimeMs"
    private val pending = mutableListOf<() -> Unit>()
    private var dialog: Dialog? = null
    private var visible = false

    private fun prefs(context: Context): SharedPreferences =
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    /**
     * The reference is cleared only when the dialog was still showing, so an already closed dialog
     * stays referenced.
     */
    private fun dismissDialog() {
        dialog?.takeIf { it.isShowing }?.let {
            it.dismiss()
            dialog = null
        }
    }

    private fun wasShownRecently(context: Context): Boolean {
        val lastShownMs = prefs(context).getLong(KEY_LAST_SHOWN_MS, 0L)
        // The window is 259,200,000 ms. With no stored value the default 0 makes the difference
        // huge, so the first launch always shows. A showing 2 days ago (172,800,000 ms) counts as
        // recent.
        return System.currentTimeMillis() - lastShownMs < 3L * 24 * 60 * 60 * 1000
    }

    private fun runPendingCallbacks() {
        dismissDialog()
        // The queue is cleared after all callbacks run, so each callback fires at most once.
        pending.forEach { it() }
        pending.clear()
    }

    private fun showSplash(activity: Activity) {
        val splashDialog = SplashDialog(activity)
        splashDialog.playAnimation {
            val currentActivity = activity.takeUnless { it.isDestroyed || it.isFinishing }
            if (currentActivity != null) {
                markShown(currentActivity)
            }
            visible = false
            runPendingCallbacks()
        }
        splashDialog.show()
        visible = true
        dialog = splashDialog
    }

    private fun markShown(context: Context) {
        prefs(context).edit {
            putLong(KEY_LAST_SHOWN_MS, System.currentTimeMillis())
        }
    }

    fun show(context: Context?, callback: () -> Unit) {
        // The callback is queued before the visibility check, so while the splash plays it waits
        // for the animation's end handler.
        pending += callback
        if (visible) return

        // This also runs callbacks queued by addCallback.
        runPendingCallbacks()
        (context as? Activity)?.window?.decorView?.setBackgroundColor(Color.WHITE)
    }

    fun hide() {
        dismissDialog()
    }

    fun showIfNeeded(activity: Activity) {
        if (!wasShownRecently(activity)) {
            showSplash(activity)
        }
    }

    /**
     * Queues without triggering anything; the callback runs on the next flush from show or from
     * the animation's end.
     */
    fun addCallback(callback: () -> Unit) {
        pending += callback
    }
}
