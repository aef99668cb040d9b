/*
 * Finds the container ViewGroup of a plain variant row. The checkbox or radio-button layout id is
 * chosen from the holder's visual type.
 */
package ru.quarevio.android.wizard.impl.questions.staticchoice.holders

import android.view.View
import android.view.ViewGroup
import ru.quarevio.client.R

internal class StaticChoiceInputContainerView(
    val holder: QuestionStaticChoiceVariantViewHolder,
    val itemView: View
) : () -> ViewGroup {
    override fun invoke(): ViewGroup {
        // Both ids must exist in the matching layout, or the lookup returns null.
        val id = if (holder.visualType == StaticChoiceVisualType.CHECK_BOX) {
            R.id.item_question_checkbox_variant_container_ll
        } else {
            R.id.item_question_radio_button_variant_container_ll
        }
        return itemView.findViewById<ViewGroup>(id)
    }
}
