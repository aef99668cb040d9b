/*
 * Disables the send button, then passes the item's hint id with DEFAULT to the holder's answer
 * listener, if set.
 */
package ru.quarevio.android.wizard.impl.methods.resend.holders

import ru.quarevio.MethodResendViewHolder
import ru.quarevio.ResendItem
import ru.quarevio.ResendMethod

class ResendClickAction(private val holder: MethodResendViewHolder, private val newItem: ResendItem) : () -> Unit {
    override fun invoke() {
        holder.sendButton.isEnabled = false
        holder.answerListener?.onAnswer(newItem.hint.id(), ResendMethod.DEFAULT)
    }
}
