/*
 * Sends a free-entry variant's checked toggle to the answer listener as OptionAnswer.Selected. The
 * text currently in the row's input field is sent with it.
 */
package ru.quarevio.android.wizard.impl.questions.staticchoice.holders

import ru.quarevio.OptionAnswer
import ru.quarevio.StaticChoiceOptionItem
import ru.quarevio.QuestionStaticChoiceFreeEntryViewHolder

class StaticChoiceOptionCheckedChange(
    val holder: QuestionStaticChoiceFreeEntryViewHolder,
    val newItem: StaticChoiceOptionItem
) : (Boolean) -> Unit {
    override fun invoke(newChecked: Boolean) {
        // If the state equals the item's stored checked flag, nothing is sent.
        if (newItem.checked != newChecked) {
            holder.answerListener?.onAnswer(
                questionId = newItem.questionId,
                optionAnswer = OptionAnswer.Selected(
                    newItem.variantId,
                    newChecked,
                    holder.inputView.text.toString()
                )
            )
        }
    }
}
