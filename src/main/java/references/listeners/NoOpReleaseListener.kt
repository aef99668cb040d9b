package references.listeners

import com.facebook.common.references.SharedReference

/**
 * Helpful utility ReleaseListener that performs no action when a reference is released.
 */
class NoOpReleaseListener : ReleaseListener {
    /**
     * Tracking stays off, and every release is ignored whether or not a throwable is given.
     */
    override fun isTrackingEnabled(): Boolean = false

    override fun onReferenceReleased(
        sharedReference: SharedReference<*>,
        throwable: Throwable?,
    ) {}
}
