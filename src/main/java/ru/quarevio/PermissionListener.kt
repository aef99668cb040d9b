package ru.quarevio

/** The answer to one runtime permission request. */
interface PermissionListener {
    fun onGranted()

    fun onDenied()

    fun onPermanentlyDenied()
}
