package ru.quarevio

/** Where the suggest screen's choice goes: its host, which hands it back to the wizard. */
interface SuggestNavigator {
    fun returnResult(questionId: String, chosenItems: List<SuggestItem>)

    fun onSuggestDismissed()

    fun reportError(e: Throwable)

    /** The layout of the host's search bar, where it has one. */
    fun getToolbarLayout(): Int = 0
}
