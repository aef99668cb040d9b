package ru.quarevio

import ru.quarevio.android.wizard.impl.questions.ItemType
/** The field of a suggest choice question: its placeholder, the answers chosen as text, whether they load, whether it is additional. */
data class SuggestChoiceItem(
    val questionId: Int,
    val hint: String?,
    val text: String?,
    val isLoading: Boolean,
    val hasAdditionalSpace: Boolean
) : ListItem {
    override val type get() = ItemType.QUESTION_SUGGEST_CHOICE
}
