package ru.quarevio

/** The old wizard's suggest screen host: it hands the chosen items back to the wizard. */
interface SuggestView {
    val toolbarLayout: Int
    fun openMapSuggest()
    fun reportError(error: Throwable)
    fun onSuggestFinished()
    fun returnResult(questionId: String, chosenItems: List<LegacySuggestItem>)
}
