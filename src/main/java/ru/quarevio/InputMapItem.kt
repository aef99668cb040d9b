package ru.quarevio

import ru.quarevio.android.wizard.impl.questions.ItemType

/** The address field of a map choice question: the place chosen or the placeholder, its prefix, locked while a place loads. */
data class InputMapItem(
    val id: Int,
    val text: String?,
    val placeholder: String?,
    val prefix: String?,
    val isLocked: Boolean,
    val isFilled: Boolean,
    val isLoading: Boolean
) : ListItem {
    override val type get() = ItemType.QUESTION_MAP_CHOICE_INPUT
}
