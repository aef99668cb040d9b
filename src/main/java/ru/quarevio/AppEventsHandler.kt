package ru.quarevio

import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer

/** Joins the app's view model to an activity: its UI events, and the screens it asks for. */
class AppEventsHandler {
    fun <T> observeEvents(owner: LifecycleOwner, events: LiveData<T>, observer: Observer<T>) {
        events.observe(owner, observer)
    }

    fun attachNavigation(owner: LifecycleOwner, events: LiveData<DialogRequest>, manager: FragmentManager, containerId: Int) {
        events.observe(owner) { request ->
            manager.beginTransaction()
                .replace(containerId, request.createFragment(), request.tag)
                .addToBackStack(request.tag)
                .commitAllowingStateLoss()
        }
    }
}
