/*
 * A list row carrying a phone question's id, entered text, error flag and additional flag, always
 * typed QUESTION_INPUT_PHONE.
 */
package ru.quarevio

import ru.quarevio.android.wizard.impl.questions.ItemType
import androidx.annotation.DimenRes
import ru.quarevio.android.wizard.impl.objects.questions.InputMode

/** The phone field of a phone question. */
data class PhoneInputItem(val id: Int, val text: String, val error: Boolean, val isAdditional: Boolean) : ListItem {
    override val type get() = ItemType.QUESTION_INPUT_PHONE
}
