/*
 * Finds the label CustomTextView of a plain variant row. It switches between the checkbox and
 * radio-button layout ids using the holder's visual type.
 */
package ru.quarevio.android.wizard.impl.questions.staticchoice.holders

import android.view.View
import ru.quarevio.android.view.CustomTextView
import ru.quarevio.QuestionStaticChoiceVariantViewHolder
import ru.quarevio.client.R

class StaticChoiceInputLabelView(
    val holder: QuestionStaticChoiceVariantViewHolder,
    val itemView: View
) : () -> CustomTextView {
    override fun invoke(): CustomTextView {
        // Only CHECK_BOX selects the checkbox id. Every other visual type uses the radio id.
        val id = if (holder.visualType == StaticChoiceVisualType.CHECK_BOX) {
            R.id.item_question_checkbox_variant_label_tv
        } else {
            R.id.item_question_radio_button_variant_label_tv
        }
        return itemView.findViewById<CustomTextView>(id)
    }
}
