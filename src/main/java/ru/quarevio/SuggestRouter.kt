package ru.quarevio

/** Where the old suggest screen's presenter sends the chosen items of a question. */
fun interface SuggestRouter {
    fun setResult(questionId: String, items: List<LegacySuggestItem>)
}
