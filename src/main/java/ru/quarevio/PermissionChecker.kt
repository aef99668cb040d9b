package ru.quarevio

/** Asks the user for a runtime permission and answers through the callback. */
interface PermissionChecker {
    fun requestPermission(permission: String, callback: PermissionCallback3)
}
