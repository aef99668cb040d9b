/*
 * Describes one input field row of a wizard input question, with its text, hint, input mode, error
 * flag and length limits.
 */
package ru.quarevio

import ru.quarevio.android.wizard.impl.questions.ItemType
import androidx.annotation.DimenRes
import ru.quarevio.android.wizard.impl.objects.questions.InputMode

/** A text, e-mail or number-like input field of an input question. */
data class TextInputItem(
    val id: Int,
    val text: String,
    val hint: String?,
    val isMultiline: Boolean,
    val mode: InputMode?,
    val error: Boolean,
    val isLight: Boolean,
    val isAdditional: Boolean,
    val canEdit: Boolean,
    val maxInputSize: Int,
    val showMaxText: Int,
    val required: String?
) : ListItem {
    /**
     * Every input row reports QUESTION_INPUT, whatever its mode or multiline flag.
     */
    override val type get() = ItemType.QUESTION_INPUT
}
