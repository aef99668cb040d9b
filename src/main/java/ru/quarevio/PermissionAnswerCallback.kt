package ru.quarevio

/** The answer to one permission request, with the permission asked for: granted, denied, or denied for good. */
interface PermissionAnswerCallback {
    fun onPermissionGranted(permission: String?)

    fun onPermissionDenied(permission: String?)

    /** The system will not ask again. */
    fun onPermissionDisabledPermanently(permission: String?)
}
