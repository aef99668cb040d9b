/*
 * Adapts a Play services task failure listener by forwarding each reported exception unchanged to
 * the wrapped FetchCallback.
 */
package ru.quarevio.client.repositories.remoteconfig

import com.google.android.gms.tasks.OnFailureListener
import ru.quarevio.FetchCallback

internal class FetchFailureListener(private val callback: FetchCallback): OnFailureListener {
    override fun onFailure(exception: Exception) {
        callback.onFailure(exception)
    }
}
