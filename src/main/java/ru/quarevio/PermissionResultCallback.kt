package ru.quarevio

/** The answer to one permission request: granted, denied with a rationale to show, or denied for good. */
interface PermissionResultCallback {
    fun onPermissionGranted(permission: String)

    fun onPermissionRationale(permission: String)

    fun onPermissionDenied(permission: String)
}
