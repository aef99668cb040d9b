/*
 * Sends each received unit string as a UnitChanged event for the captured question id and index.
 */
package ru.quarevio.android.wizard.impl.questions.number.holders

import ru.quarevio.NumberAnswerEvent
import ru.quarevio.QuestionNumberSingleViewHolder

class QuestionNumberSingleViewHolderBindItem3(
    private val holder: QuestionNumberSingleViewHolder,
    private val questionId: Int,
    private val index: Int
): (String) -> Unit {
    override fun invoke(p1: String) {
        // Nothing is sent if answerListener() returns null.
        holder.answerListener()?.onAnswerChanged(questionId, NumberAnswerEvent.UnitChanged(index, p1))
    }
}
