/*
 * Supplies the row's additional-hint text view on demand, looking it up by id in the stored item
 * view on every call.
 */
package ru.quarevio.android.wizard.impl.questions.mapchoice.holders

import android.view.View
import ru.quarevio.android.view.CustomTextView
import ru.quarevio.client.R

private class InputViewHolderAdditionalHintLookup(
    private val itemView: View,
) : () -> CustomTextView {

    override fun invoke(): CustomTextView {
        return itemView.findViewById(R.id.item_question_map_choice_input_additional_hint)
    }

}
