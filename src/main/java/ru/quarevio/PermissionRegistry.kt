package ru.quarevio

import java.util.concurrent.ConcurrentHashMap

/** The callbacks waiting for PermissionCheckerActivity's answer, each under the key its request passed. */
object PermissionRegistry {
    val callbacks: MutableMap<String, PermissionResultCallback> = ConcurrentHashMap()
}
