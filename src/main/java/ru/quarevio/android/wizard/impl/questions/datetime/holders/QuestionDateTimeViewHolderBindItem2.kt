/*
 * A no-argument callback that, when invoked, packs the section's mode and its from and to hour and
 * minute into a Time answer and reports it for the item's question.
 */
package ru.quarevio.android.wizard.impl.questions.datetime.holders

import ru.quarevio.DateTimeValue
import ru.quarevio.QuestionDateTimeItem
import ru.quarevio.QuestionDateTimeViewHolder

internal class QuestionDateTimeViewHolderBindItem2(
    private val holder: QuestionDateTimeViewHolder,
    private val timeSection: QuestionDateTimeItem.TimeSection,
    private val newItem: QuestionDateTimeItem
) : Function0<Unit> {
    override fun invoke() {
        val value = DateTimeValue.Time(
            timeSection.mode,
            timeSection.fromHour,
            timeSection.fromMinute,
            timeSection.toHour,
            timeSection.toMinute
        )
        // If there is no listener, the built value is dropped.
        holder.answerListener()?.onValueChanged(newItem.questionId, value)
    }
}
