package ru.quarevio

import ru.quarevio.android.wizard.impl.questions.ItemType
import org.joda.time.DateTime
import ru.quarevio.android.wizard.impl.objects.Answer
import ru.quarevio.android.wizard.impl.objects.questions.Arity
import ru.quarevio.android.wizard.impl.objects.questions.DateLayout
import ru.quarevio.android.wizard.impl.objects.questions.Question
import ru.quarevio.client.R

/** A date question shown as a calendar: the days picked, the first day that can be picked. */
data class QuestionDateCalendarItem(
    val id: Int,
    val dates: List<DateTime>,
    val minDate: DateTime?,
    val isMulti: Boolean,
    val error: Boolean,
    val isAdditional: Boolean
) : ListItem {
    override val type get() = ItemType.QUESTION_DATE_CALENDAR
}
