package ru.quarevio

/** Asks the user for a runtime permission and answers through the callback. */
interface PermissionChecker {
    fun requestPermission(permission: String, callback: PermissionListener)

    /** The chooser's name for [requestPermission]. */
    fun check(manifestKey: String, permissionCallback: PermissionListener) = requestPermission(manifestKey, permissionCallback)

    /** Opens the app's page of the system settings, where a permanently denied permission is given; a checker without a screen has none to open. */
    fun openAppSettings() {}

    /** Whether [permission] is granted; a checker without a context has none granted. */
    fun isGranted(permission: String): Boolean = false
}
