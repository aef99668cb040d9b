/*
 * Finds the extra-space ViewStub of a free-entry row, which is a variant with its own text field.
 * The checkbox or radio-button id follows the holder's visual type.
 */
package ru.quarevio.android.wizard.impl.questions.staticchoice.holders

import android.view.View
import android.view.ViewStub
import ru.quarevio.QuestionStaticChoiceFreeEntryViewHolder
import ru.quarevio.client.R

class StaticChoiceOptionAdditionalSpaceView(
    val holder: QuestionStaticChoiceFreeEntryViewHolder,
    val itemView: View
) : () -> ViewStub {
    override fun invoke(): ViewStub {
        // Free-entry rows use their own id set, separate from the plain variant ids.
        val id = if (holder.visualType == StaticChoiceVisualType.CHECK_BOX) {
            R.id.item_question_checkbox_free_entry_additional_space
        } else {
            R.id.item_question_radio_button_free_entry_additional_space
        }
        return itemView.findViewById<ViewStub>(id)
    }
}
