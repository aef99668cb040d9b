package ru.quarevio

import ru.quarevio.android.wizard.impl.questions.ItemType
import ru.quarevio.android.wizard.impl.objects.Answer
import ru.quarevio.android.wizard.impl.objects.questions.Question
import ru.quarevio.client.R

/** A number field of a number question: the field's index, its text, placeholder and unit. */
data class NumberInputItem(
    val questionId: Int,
    val index: Int,
    val text: String,
    val placeholder: String?,
    val unit: NumberUnit?,
    val units: List<NumberUnit>,
    val error: Boolean
) : ListItem {
    override val type get() = ItemType.QUESTION_SINGLE_NUMBER
}
