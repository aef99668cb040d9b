package ru.quarevio

import ru.quarevio.android.wizard.impl.questions.ItemType

/** The answers' box of a tag choice question: the tags chosen, the free text when it takes one, its clear button, error and counter. */
data class TagChoiceItem(
    val questionId: Int,
    val tags: List<TagModel>,
    val showInput: Boolean,
    val text: String?,
    val clearVisible: Boolean,
    val error: Boolean,
    val counterThreshold: Int = Int.MAX_VALUE,
    val maxLength: Int = Int.MAX_VALUE
) : ListItem {
    val index: Int get() = questionId

    override val type get() = ItemType.QUESTION_TAG_CHOICE_ANSWERS
}
