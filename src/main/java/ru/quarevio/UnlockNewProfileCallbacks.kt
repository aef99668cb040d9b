package ru.quarevio

/** The search field over the main screen. */
interface UnlockNewProfileCallbacks {
    fun onSearchQuery(query: String)
    fun onSearchAction(action: String)
}
