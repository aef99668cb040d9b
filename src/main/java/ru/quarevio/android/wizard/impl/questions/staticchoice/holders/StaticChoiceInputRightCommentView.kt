/*
 * Inflates the right-comment ViewStub of a plain variant row and returns it as a CustomTextView.
 * The checkbox or radio-button stub id is chosen by visual type.
 */
package ru.quarevio.android.wizard.impl.questions.staticchoice.holders

import android.view.View
import android.view.ViewStub
import ru.quarevio.android.view.CustomTextView
import ru.quarevio.client.R

internal class StaticChoiceInputRightCommentView(
    val holder: QuestionStaticChoiceVariantViewHolder,
    val itemView: View
) : () -> CustomTextView {
    override fun invoke(): CustomTextView {
        val id = if (holder.visualType == StaticChoiceVisualType.CHECK_BOX) {
            R.id.item_question_checkbox_right_comment_stub
        } else {
            R.id.item_question_radio_button_right_comment_stub
        }
        // Inflating swaps the stub out of the hierarchy. The cast assumes the stub's layout root
        // is a CustomTextView.
        return itemView.findViewById<ViewStub>(id).inflate() as CustomTextView
    }
}
