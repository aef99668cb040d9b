/*
 * Forwards an entered pin to the holder's listener, wrapped as a pin answer for the bound item.
 */
package ru.quarevio.android.wizard.impl.questions.code.holders

import ru.quarevio.CodeInput
import ru.quarevio.QuestionCodeItem
import ru.quarevio.QuestionCodeViewHolder

internal class QuestionCodePinBindPinCallback(
    private val holder: QuestionCodeViewHolder,
    private val newItem: QuestionCodeItem
) : (String) -> Unit {

    override fun invoke(pin: String) {
        // Skipped silently if the listener is null.
        holder.listener?.onAnswer(newItem.id, CodeInput.Pin(pin))
    }

}
