package ru.quarevio

/** Where the suggest screen's choice goes: its host, which hands it back to the wizard. */
interface SuggestNavigator {
    fun returnResult(questionId: String, chosenItems: List<SuggestItem2>)

    fun onSuggestDismissed()

    fun reportError(e: Throwable)
}
