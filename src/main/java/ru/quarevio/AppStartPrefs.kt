package ru.quarevio

/** The settings that the start-up reads and writes (when the update was last offered). */
interface AppStartPrefs {
    val store: SettingsStore
}
