package ru.quarevio

/** Opens the old wizard's suggest screen for a question, with the items already chosen. */
fun interface OnSuggestClickListener {
    fun onSuggestClick(context: LegacySuggestContext, chosenItems: List<LegacySuggestItem>)
}
