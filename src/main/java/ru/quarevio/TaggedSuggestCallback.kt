package ru.quarevio

/** The tagged suggest screen's host: it takes the choice back to the wizard, or closes the screen. */
interface TaggedSuggestCallback {
    fun onSuggestionsChosen(
        questionId: String,
        chosenItems: List<SuggestItem2>,
        chosenTags: List<SuggestItem2>,
        currentTags: List<Tag>
    )

    fun onCancelled()
}
