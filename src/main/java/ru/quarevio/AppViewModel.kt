package ru.quarevio

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.hadilq.liveevent.LiveEvent
import java.lang.ref.WeakReference

/** The app-wide state that outlives AppActivity: the activity's router, its progress, and the screens asked for from outside it. */
class AppViewModel {
    var activityRef: WeakReference<ActivityRouter>? = null
    val eventsHandler = AppEventsHandler()
    val navigationEvents = LiveEvent<DialogRequest>()
    private val progress = MutableLiveData(false)

    fun events(): LiveData<Boolean> = progress

    fun showProgress(visible: Boolean) = progress.postValue(visible)
}
