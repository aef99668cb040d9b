/*
 * Reports that the bound date input was cleared by sending a clear answer to the holder's
 * listener.
 */
package ru.quarevio.android.wizard.impl.questions.date.holders

import ru.quarevio.DateAnswer
import ru.quarevio.QuestionDateInputViewHolder as QuestionDateInputHolder
import ru.quarevio.QuestionDateInputItem

internal class QuestionDateInputClearCallback(
    private val holder: QuestionDateInputHolder,
    private val newItem: QuestionDateInputItem
) : () -> Unit {

    override fun invoke() {
        // Ignored when no listener is set.
        holder.listener?.onAnswer(newItem.id, DateAnswer.Clear)
    }

}
