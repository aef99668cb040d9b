package ru.quarevio

/** The city picker's own activity: where the picker goes next, and its error log and screen event. */
interface CitiesComponent {
    fun openMainActivity()
    fun closeScreen()
    fun openLoginActivity()
    fun logError(e: Throwable)
    fun trackCitiesScreen()
}
