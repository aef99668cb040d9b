package ru.quarevio

/** The old suggest screen's search: items for a question of a session, by term, with the chosen ones. */
interface SuggestService {
    fun requestItems(source: String?, questionId: String, needsPoint: Boolean)
    fun search(term: String = "", selectedValues: List<String> = emptyList())
    fun cancel()
    fun loadPoint(item: LegacySuggestItem)
}
