/*
 * Inflates the left-comment ViewStub of a plain variant row and returns the resulting
 * CustomTextView. The stub id is chosen by the holder's visual type.
 */
package ru.quarevio.android.wizard.impl.questions.staticchoice.holders

import android.view.View
import android.view.ViewStub
import ru.quarevio.android.view.CustomTextView
import ru.quarevio.client.R

internal class StaticChoiceInputLeftCommentView(
    val holder: QuestionStaticChoiceVariantViewHolder,
    val itemView: View
) : () -> CustomTextView {
    override fun invoke(): CustomTextView {
        val id = if (holder.visualType == StaticChoiceVisualType.CHECK_BOX) {
            R.id.item_question_checkbox_left_comment_stub
        } else {
            R.id.item_question_radio_button_left_comment_stub
        }
        // inflate() replaces the stub with its layout, so each call uses the stub up. The cast
        // requires that layout's root to be a CustomTextView.
        return itemView.findViewById<ViewStub>(id).inflate() as CustomTextView
    }
}
