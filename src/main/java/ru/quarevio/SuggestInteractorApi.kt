package ru.quarevio

/** The old wizard's suggest search: terms in, suggestions or tags out to the SuggestPresenter. */
interface SuggestInteractorApi {
    fun requestSuggestions(term: String, id: String, excludeIds: List<String>)
    fun requestTagSuggestions(term: String, id: String, excludeIds: List<String>)
    fun dispose()
    fun loadPoint(suggestItem: LegacySuggestItem)
    fun loadSuggestions(wizardSessionId: String, questionId: String, isMap: Boolean)
}
