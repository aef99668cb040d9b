/*
 * Models a question's title row, whose type is always QUESTION_TITLE; the title holder reads only
 * title.
 */
package ru.quarevio

import ru.quarevio.android.wizard.impl.questions.ItemType
import androidx.annotation.DimenRes
import ru.quarevio.android.wizard.impl.objects.questions.InputMode

/** A question's title row. */
data class QuestionTitleItem(val title: String, val isAdditional: Boolean) : ListItem {
    override val type get() = ItemType.QUESTION_TITLE
}
