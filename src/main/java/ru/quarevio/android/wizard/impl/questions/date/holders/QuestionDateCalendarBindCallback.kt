/*
 * Relays a picked date and its flag to the holder's listener as a calendar answer for the bound
 * item.
 */
package ru.quarevio.android.wizard.impl.questions.date.holders

import org.joda.time.DateTime
import ru.quarevio.DateAnswer
import ru.quarevio.QuestionDateCalendarViewHolder as QuestionDateCalendarHolder
import ru.quarevio.QuestionDateCalendarItem

internal class QuestionDateCalendarBindCallback(
    private val holder: QuestionDateCalendarHolder,
    private val newItem: QuestionDateCalendarItem
) : (Pair<DateTime, Boolean>) -> Unit {

    override fun invoke(answer: Pair<DateTime, Boolean>) {
        // Pair order maps straight to the answer's arguments; with no listener this is a no-op.
        holder.listener?.onAnswer(newItem.id, DateAnswer.Calendar(answer.first, answer.second))
    }

}
