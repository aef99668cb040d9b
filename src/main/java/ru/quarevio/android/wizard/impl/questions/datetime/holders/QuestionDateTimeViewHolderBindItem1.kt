/*
 * A no-argument callback that, when invoked, reports the section's date and its text as a Date
 * answer for the item's question.
 */
package ru.quarevio.android.wizard.impl.questions.datetime.holders

import ru.quarevio.DateTimeValue
import ru.quarevio.QuestionDateTimeItem
import ru.quarevio.QuestionDateTimeViewHolder

internal class QuestionDateTimeViewHolderBindItem1(
    private val holder: QuestionDateTimeViewHolder,
    private val dataSection: QuestionDateTimeItem.DataSection,
    private val newItem: QuestionDateTimeItem
) : Function0<Unit> {
    override fun invoke() {
        val value = DateTimeValue.Date(dataSection.date, dataSection.dateText)
        // If no listener is attached, nothing is reported.
        holder.answerListener()?.onValueChanged(newItem.questionId, value)
    }
}
