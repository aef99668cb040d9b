package ru.quarevio

/** The field of a suggest choice question: its placeholder, the answers chosen as text, whether they load, whether it is additional. */
data class SuggestChoiceItem(
    val questionId: Int,
    val hint: String?,
    val text: String?,
    val isLoading: Boolean,
    val hasAdditionalSpace: Boolean
) : ListItem
