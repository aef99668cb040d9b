package ru.quarevio.client.repositories.remoteconfig

import ru.quarevio.FetchCallback
import ru.quarevio.OnFailureListener

/**
 * Passes the fetch exception unchanged to the caller's FetchCallback.
 */
internal class FetchFailureListener(private val callback: FetchCallback): OnFailureListener {
    override fun onFailure(exception: Exception) {
        callback.onFailure(exception)
    }
}
