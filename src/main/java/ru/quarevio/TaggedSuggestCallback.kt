package ru.quarevio

/** The tagged suggest screen's host: it takes the choice back to the wizard, or closes the screen. */
interface TaggedSuggestCallback {
    fun onSuggestionsChosen(
        questionId: String,
        chosenItems: List<SuggestItem>,
        chosenTags: List<SuggestItem>,
        currentTags: List<Tag>
    )

    fun onCancelled()
}
