package ru.quarevio

import android.app.Activity
import android.content.Intent

/** The splash's posted steps, chosen by index: 3 opens the new app's screen and closes the splash. */
class IndexedRunnable(private val activity: Activity, private val index: Int) : Runnable {
    override fun run() {
        when (index) {
            3 -> {
                activity.startActivity(Intent(activity, ru.quarevio.client.MainActivity::class.java))
                activity.finish()
            }
        }
    }
}
