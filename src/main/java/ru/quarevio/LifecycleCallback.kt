package ru.quarevio

import android.content.Intent

/** Takes the deep-link intents that arrive while the app is open. */
interface LifecycleCallback {
    fun handleDeepLinkIntent(intent: Intent)
}
