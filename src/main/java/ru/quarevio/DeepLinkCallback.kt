package ru.quarevio

import android.net.Uri

/** Opens the app link that the backend found for [uri]; a link it doesn't know is left to the browser that sent it. */
class DeepLinkCallback(private val uri: Uri, private val handler: DeepLinkHandler) : Callback {
    override fun onSuccess(result: Any?) {
        (result as? String)?.takeIf { it.isNotEmpty() }?.let(handler::handleDeepLinkAsync)
    }

    override fun onError(e: Throwable) = ErrorLogger.warn(IllegalStateException("No app link for $uri", e))
}
