/*
 * Handles a view click by calling the holder's input-click callback if one is set; the clicked
 * view is ignored.
 */
package ru.quarevio.android.wizard.impl.questions.mapchoice.holders

import android.view.View

private class InputViewHolderSecondClick(
    private val holder: QuestionMapChoiceInputViewHolder,
) : (View) -> Unit {

    override fun invoke(v: View) {
        holder.onInputClick?.invoke()
    }

}
