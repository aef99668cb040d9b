package ru.quarevio

/** What a wizard's host screen does when the wizard asks to close. */
interface ScreenCallbacks {
    fun onCloseRequested()
}
