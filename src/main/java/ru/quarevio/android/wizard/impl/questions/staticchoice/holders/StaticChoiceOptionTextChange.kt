/*
 * Sends edits in a free-entry field to the answer listener as OptionAnswer.Text, then marks that
 * row's button checked.
 */
package ru.quarevio.android.wizard.impl.questions.staticchoice.holders

import ru.quarevio.OptionAnswer
import ru.quarevio.StaticChoiceOptionItem
import ru.quarevio.QuestionStaticChoiceFreeEntryViewHolder

class StaticChoiceOptionTextChange(
    val holder: QuestionStaticChoiceFreeEntryViewHolder,
    val newItem: StaticChoiceOptionItem
) : (String) -> Unit {
    override fun invoke(newText: String) {
        // Text equal to the item's stored text is ignored, so rebinding the same text sends no
        // answer and does not check the button.
        if (newItem.text != newText) {
            holder.answerListener?.onAnswer(
                questionId = newItem.questionId,
                optionAnswer = OptionAnswer.Text(
                    variantId = newItem.variantId,
                    answer = newText
                )
            )
            // The button is checked only after the text answer has been sent.
            holder.compoundButton.isChecked = true
        }
    }
}
