package references.listeners

import com.facebook.common.references.SharedReference

/**
 * Told when a shared reference is released; [isTrackingEnabled] says whether releases are tracked.
 */
interface ReleaseListener {
    fun isTrackingEnabled(): Boolean

    fun onReferenceReleased(sharedReference: SharedReference<*>, throwable: Throwable?)
}
