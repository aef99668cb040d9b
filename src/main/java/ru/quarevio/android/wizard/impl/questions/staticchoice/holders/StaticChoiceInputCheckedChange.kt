/*
 * Sends a plain variant's checked toggle to the holder's answer listener as OptionAnswer.Selected.
 */
package ru.quarevio.android.wizard.impl.questions.staticchoice.holders

import ru.quarevio.OptionAnswer
import ru.quarevio.StaticChoiceInputItem
import ru.quarevio.QuestionStaticChoiceVariantViewHolder

class StaticChoiceInputCheckedChange(
    val holder: QuestionStaticChoiceVariantViewHolder,
    val newItem: StaticChoiceInputItem
) : (Boolean) -> Unit {
    override fun invoke(newChecked: Boolean) {
        // A state equal to the item's stored flag sends nothing. For example, checked=true with
        // newChecked=true is dropped, so rebinding the same item does not send the answer again.
        if (newItem.checked != newChecked) {
            holder.answerListener?.onAnswer(
                questionId = newItem.questionId,
                optionAnswer = OptionAnswer.Selected(newItem.variantId, newChecked)
            )
        }
    }
}
