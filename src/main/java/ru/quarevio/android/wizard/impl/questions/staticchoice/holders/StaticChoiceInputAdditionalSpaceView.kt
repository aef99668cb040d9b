/*
 * Finds the optional extra-space ViewStub in a plain variant row. The id comes from the checkbox
 * or the radio-button layout, depending on the holder's visual type.
 */
package ru.quarevio.android.wizard.impl.questions.staticchoice.holders

import android.view.View
import android.view.ViewStub
import ru.quarevio.client.R

internal class StaticChoiceInputAdditionalSpaceView(
    val holder: QuestionStaticChoiceVariantViewHolder,
    val itemView: View
) : () -> ViewStub {
    override fun invoke(): ViewStub {
        // Any type other than CHECK_BOX takes the radio-button id.
        val id = if (holder.visualType == StaticChoiceVisualType.CHECK_BOX) {
            R.id.item_question_checkbox_additional_space
        } else {
            R.id.item_question_radio_button_additional_space
        }
        return itemView.findViewById<ViewStub>(id)
    }
}
