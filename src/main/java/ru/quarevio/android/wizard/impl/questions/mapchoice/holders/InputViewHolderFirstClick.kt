/*
 * Handles a view click by calling the holder's input-click callback, reading it at click time; a
 * null callback makes the click do nothing.
 */
package ru.quarevio.android.wizard.impl.questions.mapchoice.holders

import android.view.View

private class InputViewHolderFirstClick(
    private val holder: QuestionMapChoiceInputViewHolder,
) : (View) -> Unit {

    override fun invoke(v: View) {
        holder.onInputClick?.invoke()
    }

}
