package ru.quarevio

import androidx.fragment.app.FragmentActivity

/** Offers a photo slide's sources (camera or gallery); the one chosen goes to the slide. */
interface PhotoPermissions {
    fun requestPermission(listener: Listener)
    /** Forgets a request that is still open. */
    fun resetRequest()

    fun requestPermissions(listener: Listener) = requestPermission(listener)

    fun reset() = resetRequest()

    interface Listener {
        fun onCameraClick(activity: FragmentActivity)
        fun onGalleryClick(activity: FragmentActivity)
        fun onPermissionsResult(grantResults: IntArray)
    }
}
