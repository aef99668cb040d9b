package ru.quarevio

import ru.quarevio.android.wizard.impl.questions.ItemType
import org.joda.time.DateTime
import ru.quarevio.android.wizard.impl.objects.Answer
import ru.quarevio.android.wizard.impl.objects.questions.Arity
import ru.quarevio.android.wizard.impl.objects.questions.DateLayout
import ru.quarevio.android.wizard.impl.objects.questions.Question
import ru.quarevio.client.R

/** The field of a date question shown as an input: the day picked, its placeholder. */
data class QuestionDateInputItem(
    val id: Int,
    val date: DateTime?,
    val placeholder: String?,
    val minDate: DateTime?,
    val error: Boolean,
    val isAdditional: Boolean
) : ListItem {
    override val type get() = ItemType.QUESTION_DATE_INPUT
}
