/*
 * Forwards typed code text to the holder's listener as a typed answer for the bound item.
 */
package ru.quarevio.android.wizard.impl.questions.code.holders

import ru.quarevio.CodeInput
import ru.quarevio.QuestionCodeItem
import ru.quarevio.QuestionCodeViewHolder

internal class QuestionCodePinBindCodeCallback(
    private val holder: QuestionCodeViewHolder,
    private val newItem: QuestionCodeItem
) : (String) -> Unit {

    override fun invoke(code: String) {
        // Does nothing when no listener is attached.
        holder.listener?.onAnswer(newItem.id, CodeInput.Typed(code))
    }

}
