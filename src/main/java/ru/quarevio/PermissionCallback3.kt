package ru.quarevio

/** The answer to one runtime permission request. */
interface PermissionCallback3 {
    fun onGranted()

    fun onDenied()

    fun onPermanentlyDenied()
}
