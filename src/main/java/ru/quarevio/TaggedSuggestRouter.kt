package ru.quarevio

/** The old tagged suggest screen's host: back, and the chosen items with the example tags shown. */
interface TaggedSuggestRouter {
    fun goBack()
    fun navigateExternal()
    fun returnResult(questionId: String, chosenItems: List<LegacySuggestItem>, currentTags: List<LegacySuggestItem>)
}
