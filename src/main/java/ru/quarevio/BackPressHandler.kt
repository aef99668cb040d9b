package ru.quarevio

/** A screen that handles the back button itself instead of leaving it to its host. */
interface BackPressHandler {
    fun onBackPressed()
}
