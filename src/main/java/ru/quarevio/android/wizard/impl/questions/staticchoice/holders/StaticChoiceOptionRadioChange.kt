/*
 * Handles checked changes of a free-entry radio option. An uncheck hides the keyboard and reports
 * a cleared answer, and a check keeps the row's button checked.
 */
package ru.quarevio.android.wizard.impl.questions.staticchoice.holders

import ru.quarevio.OptionAnswer
import ru.quarevio.StaticChoiceOptionItem
import ru.quarevio.QuestionStaticChoiceFreeEntryViewHolder
import ru.quarevio.ViewActions

class StaticChoiceOptionRadioChange(
    val holder: QuestionStaticChoiceFreeEntryViewHolder,
    val newItem: StaticChoiceOptionItem
) : (Boolean) -> Unit {
    override fun invoke(newChecked: Boolean) {
        // On uncheck the keyboard is hidden from the input field first. Then OptionAnswer.Cleared
        // is sent with the button's current isChecked value and the typed text.
        if (!newChecked) {
            ViewActions.hideKeyboard(holder.inputView)
            holder.answerListener?.onAnswer(
                questionId = newItem.questionId,
                optionAnswer = OptionAnswer.Cleared(
                    newItem.variantId,
                    holder.compoundButton.isChecked,
                    holder.inputView.text.toString()
                )
            )
        } else {
            // When newChecked is true, no answer is sent. The button is only forced into the
            // checked state.
            holder.compoundButton.isChecked = true
        }
    }
}
