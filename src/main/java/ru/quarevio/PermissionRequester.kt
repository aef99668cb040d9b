package ru.quarevio

/** A permission checker that also asks for several permissions at once and opens the app's settings. */
interface PermissionRequester : PermissionChecker {
    fun requestPermissions(permissions: Array<String>, callback: PermissionListener)

    fun openSettings()
}
