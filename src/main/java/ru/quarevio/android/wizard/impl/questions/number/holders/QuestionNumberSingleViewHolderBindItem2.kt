/*
 * Reports finished number input: on a false argument it sends the holder's current edit text as an
 * InputFinished event, and a true argument sends nothing.
 */
package ru.quarevio.android.wizard.impl.questions.number.holders

import ru.quarevio.NumberAnswerEvent
import ru.quarevio.QuestionNumberSingleViewHolder

class QuestionNumberSingleViewHolderBindItem2(
    private val holder: QuestionNumberSingleViewHolder,
    private val questionId: Int,
    private val index: Int
): (Boolean) -> Unit {
    override fun invoke(p1: Boolean) {
        if (!p1) {
            holder.answerListener()?.run {
                // Falls back to an empty string when editText or its text is null.
                val value = holder.editText?.text?.toString() ?: ""
                onAnswerChanged(questionId, NumberAnswerEvent.InputFinished(index, value))
            }
        }
    }
}
