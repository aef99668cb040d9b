package ru.quarevio

import android.app.Activity
import ru.quarevio.client.MainApplication

/** The application's component, as an activity reaches it. */
object ComponentHolder {
    fun get(activity: Activity): AppComponent = (activity.application as MainApplication).appComponent
}
