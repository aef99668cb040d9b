/*
 * Turns a click on a suggest-choice item into a Select answer for that item, sent to the holder's
 * answer listener.
 */
package ru.quarevio.android.wizard.impl.questions.suggestchoice.holders

import ru.quarevio.AnswerAction
import ru.quarevio.QuestionSuggestChoiceViewHolder
import ru.quarevio.SuggestChoiceItem

class SuggestChoiceClickAction(
    private val holder: QuestionSuggestChoiceViewHolder,
    private val item: SuggestChoiceItem
) : Function0<Unit> {
    override fun invoke() {
        // If the holder has no listener set, the click does nothing.
        holder.answerListener?.onAnswer(item.answer, AnswerAction.Select)
    }
}
