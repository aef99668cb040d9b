package ru.quarevio

import rx.functions.Action1

/** Once the press-again window is over, a back press on the main screen no longer closes the app. */
class ExitTimeoutAction(private val activity: NavigationEvents) : Action1<Boolean> {
    override fun call(armed: Boolean) {
        if (armed) activity.backPressArmed = false
    }
}
