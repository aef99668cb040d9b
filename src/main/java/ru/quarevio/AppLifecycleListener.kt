package ru.quarevio

/** Told when the app comes to the foreground. */
interface AppLifecycleListener {
    fun onAppForeground()
}
