package ru.quarevio

/** Hears the user turn down enabling location for the old wizard's map. */
interface EnableGeoCallback {
    fun onCancel()
}
