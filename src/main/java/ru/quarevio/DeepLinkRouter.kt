package ru.quarevio

import android.content.Intent

/** Opens the app for a deep link, hands its intent to the open host and shows its dialogs over that host. */
interface DeepLinkRouter {
    fun observe(appEvent: AppEvent)

    fun unobserve()

    fun startApp()

    /** False when no host is open to take the intent. */
    fun handleIntent(intent: Intent): Boolean

    fun setHandler(handler: LifecycleCallback)

    fun clearHandler()

    /** Runs [onSuccess] once a host observes. */
    fun postAction(onSuccess: () -> Unit)

    /** Offers to try again ([onSuccess]) or to give up ([onError]). */
    fun postActions(onSuccess: () -> Unit, onError: () -> Unit)
}
