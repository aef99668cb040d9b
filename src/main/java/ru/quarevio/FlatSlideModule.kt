package ru.quarevio

/** Makes what the flat slide's list needs apart from its host: how two lists of rows are compared. */
class FlatSlideModule {
    fun diffCallback(): QuestionItemDiffCallback = QuestionItemDiffCallback()
}
