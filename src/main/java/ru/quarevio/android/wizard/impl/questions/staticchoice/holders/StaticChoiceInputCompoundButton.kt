/*
 * Finds the CompoundButton of a plain variant row. The checkbox or radio-button id is chosen by
 * the holder's visual type.
 */
package ru.quarevio.android.wizard.impl.questions.staticchoice.holders

import android.view.View
import android.widget.CompoundButton
import ru.quarevio.client.R

internal class StaticChoiceInputCompoundButton(
    val holder: QuestionStaticChoiceVariantViewHolder,
    val itemView: View
) : () -> CompoundButton {
    override fun invoke(): CompoundButton {
        // RADIO_BUTTON, or any other non-CHECK_BOX type, takes the radio-button id.
        val id = if (holder.visualType == StaticChoiceVisualType.CHECK_BOX) {
            R.id.item_question_checkbox_variant_checkbox_cb
        } else {
            R.id.item_question_radio_button_variant_rb
        }
        return itemView.findViewById<CompoundButton>(id)
    }
}
