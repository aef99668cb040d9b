package ru.quarevio

import ru.quarevio.android.wizard.impl.questions.ItemType
import ru.quarevio.android.wizard.impl.objects.questions.InfoStyle
import ru.quarevio.android.wizard.impl.objects.questions.TextFormat

/** An info block of a slide: its text in its format, its style and whether it is bold or an additional block. */
data class InfoItem(
    val id: Int,
    val text: String,
    val style: InfoStyle,
    val format: TextFormat,
    val isBold: Boolean,
    val isAdditional: Boolean
) : ListItem {
    override val type get() = ItemType.QUESTION_INFO
}
