package ru.quarevio

import ru.quarevio.android.wizard.impl.questions.ItemType
/** The field of a time question: its placeholder, the range picked, each end's prefix and default time. */
data class TimeItem(
    val id: Int,
    val placeholder: String,
    val text: String?,
    val fromPrefix: String,
    val fromDefault: String,
    val toPrefix: String,
    val toDefault: String,
    val answerExists: Boolean,
    val isAdditional: Boolean
) : ListItem {
    override val type get() = ItemType.QUESTION_TIME
}
