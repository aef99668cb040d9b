package ru.quarevio

import android.content.Intent

/** The app's deep links: takes the intents and links that open a page and hands them to the host that opens it. */
interface DeepLinkHandler {
    /** The host is open and takes links; a link that waited for it is opened now. */
    fun onReady(host: DeepLinkHost)

    fun handleIncomingIntent(intent: Intent)

    fun handleDeepLinkAsync(deepLink: String)

    /** Starts the app for a link that no open host took. */
    fun onStart()

    fun onStop()

    /** The host's pages and dialogs follow [listener]'s lifecycle. */
    fun onEvent(listener: DeepLinkListener)

    /** Takes an intent that carries a link and starts the app to open it (true); one with no link is left (false). */
    fun handle(intent: Intent): Boolean = (intent.data != null).also {
        if (it) {
            handleIncomingIntent(intent)
            onStart()
        }
    }
}
