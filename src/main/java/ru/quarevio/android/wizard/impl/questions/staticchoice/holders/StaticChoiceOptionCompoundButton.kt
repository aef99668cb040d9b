/*
 * Finds the CompoundButton of a free-entry row. The checkbox or radio-button layout id is chosen
 * by the holder's visual type.
 */
package ru.quarevio.android.wizard.impl.questions.staticchoice.holders

import android.view.View
import android.widget.CompoundButton
import ru.quarevio.QuestionStaticChoiceFreeEntryViewHolder
import ru.quarevio.client.R

class StaticChoiceOptionCompoundButton(
    val holder: QuestionStaticChoiceFreeEntryViewHolder,
    val itemView: View
) : () -> CompoundButton {
    override fun invoke(): CompoundButton {
        // Only CHECK_BOX selects the checkbox id. Any other type falls to the radio id.
        val id = if (holder.visualType == StaticChoiceVisualType.CHECK_BOX) {
            R.id.item_question_checkbox_free_entry_checkbox_cb
        } else {
            R.id.item_question_radio_button_free_entry_rb
        }
        return itemView.findViewById<CompoundButton>(id)
    }
}
