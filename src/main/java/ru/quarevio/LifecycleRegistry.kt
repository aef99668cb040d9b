package ru.quarevio

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner

/** Tells its listeners when the app comes to the foreground: the process's lifecycle starts. */
class LifecycleRegistry(private val owner: LifecycleOwner = ProcessLifecycleOwner.get()) {

    /** [notifyIfStarted]: a listener registered while the app is in the foreground is told at once. */
    fun register(listener: AppLifecycleListener, notifyIfStarted: Boolean) {
        var tell = notifyIfStarted || !owner.lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)
        owner.lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onStart(owner: LifecycleOwner) {
                if (tell) listener.onAppForeground() else tell = true
            }
        })
    }
}
