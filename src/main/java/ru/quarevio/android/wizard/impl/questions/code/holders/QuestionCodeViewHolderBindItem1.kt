/*
 * Forwards the entered code to the holder's callback as a text answer for this item's id; nothing
 * is sent when callback() is null.
 */
package ru.quarevio.android.wizard.impl.questions.code.holders

import ru.quarevio.AnswerEvent
import ru.quarevio.QuestionCodeItem

private class QuestionCodeViewHolderBindItem1(private val holder: QuestionCodeViewHolder, private val newItem: QuestionCodeItem) :
    Function1<String, Unit> {
    override fun invoke(code: String) {
        holder.callback()?.onAnswer(newItem.id, AnswerEvent.TextAnswerEvent(code))
    }

}
