/*
 * Reports an empty answer for this item's id through the holder's callback and ignores the
 * received code; nothing is sent when callback() is null.
 */
package ru.quarevio.android.wizard.impl.questions.code.holders

import ru.quarevio.AnswerEvent
import ru.quarevio.QuestionCodeItem

private class QuestionCodeViewHolderBindItem2(private val holder: QuestionCodeViewHolder, private val newItem: QuestionCodeItem) :
    Function1<String, Unit> {
    override fun invoke(code: String) {
        holder.callback()?.onAnswer(newItem.id, AnswerEvent.EmptyAnswerEvent())
    }

}
