package ru.quarevio

import androidx.lifecycle.Observer

/** Shows the app view model's progress in AppActivity. */
class UiEventObserver(private val activity: ContextCallbacks) : Observer<Boolean> {
    override fun onChanged(value: Boolean) = activity.setProgressVisible(value)
}
