package ru.quarevio

/** Opens the device's location settings for the old wizard's map question. */
fun interface LocationPermissionRouter {
    fun showLocationSettings()
}
