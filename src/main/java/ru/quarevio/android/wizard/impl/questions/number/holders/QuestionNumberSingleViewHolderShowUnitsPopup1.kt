/*
 * Handles a unit string from the popup by closing the popup and passing the string to the holder's
 * unitSelectedListener.
 */
package ru.quarevio.android.wizard.impl.questions.number.holders

import android.widget.PopupWindow
import ru.quarevio.QuestionNumberSingleViewHolder

class QuestionNumberSingleViewHolderShowUnitsPopup1(
    private val holder: QuestionNumberSingleViewHolder,
    private val popup: PopupWindow,
) : (String) -> Unit {
    override fun invoke(p1: String) {
        popup.dismiss()
        // The popup is dismissed even when unitSelectedListener is null.
        holder.unitSelectedListener?.invoke(p1)
    }
}
