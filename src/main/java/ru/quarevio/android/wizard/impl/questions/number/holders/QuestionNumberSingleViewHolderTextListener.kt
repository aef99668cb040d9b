/*
 * Relays each received string to the holder's textChangeListener and does nothing while that
 * listener is null.
 */
package ru.quarevio.android.wizard.impl.questions.number.holders

import ru.quarevio.QuestionNumberSingleViewHolder

class QuestionNumberSingleViewHolderTextListener(private val holder: QuestionNumberSingleViewHolder): (String) -> Unit{
    override fun invoke(p1: String) {
        holder.textChangeListener?.invoke(p1)
    }
}
