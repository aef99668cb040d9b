/*
 * Finds the CustomEditText where the user types a free-entry answer. The checkbox or radio-button
 * id is picked by the holder's visual type.
 */
package ru.quarevio.android.wizard.impl.questions.staticchoice.holders

import android.view.View
import ru.quarevio.android.view.CustomEditText
import ru.quarevio.QuestionStaticChoiceFreeEntryViewHolder
import ru.quarevio.client.R

class StaticChoiceOptionInputView(
    val holder: QuestionStaticChoiceFreeEntryViewHolder,
    val itemView: View
) : () -> CustomEditText {
    override fun invoke(): CustomEditText {
        // The CHECK_BOX layout's field id is used here. All other types use the radio layout's
        // field id.
        val id = if (holder.visualType == StaticChoiceVisualType.CHECK_BOX) {
            R.id.item_question_checkbox_free_entry_input_et
        } else {
            R.id.item_question_radio_button_free_entry_input_et
        }
        return itemView.findViewById<CustomEditText>(id)
    }
}
