package ru.quarevio

import ru.quarevio.android.wizard.impl.questions.ItemType
/** The resend row under a code question: the countdown as text, whether it still runs, whether a tap sends the code again. */
data class ResendItem(val request: ResendRequest, val timerActive: Boolean, val enabled: Boolean, val text: String) : ListItem {
    override val type get() = ItemType.RESEND_CODE_METHOD
}
