package ru.quarevio

/** Leaving for the other generation of the app. */
interface AppVersionCallbacks {
    fun openProfiXActivity()
}
