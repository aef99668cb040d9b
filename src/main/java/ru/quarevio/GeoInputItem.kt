package ru.quarevio

import ru.quarevio.android.wizard.impl.questions.ItemType

/**
 * The address field of a geo question: the address chosen, its hint, the clear icon, the loading
 * state while a place is looked up. [isInputEnabled] is false where the field opens the address
 * search instead of taking text.
 */
data class GeoInputItem(
    val id: Int,
    val text: String?,
    val hint: String?,
    val endIconVisible: Boolean,
    val isLoading: Boolean,
    val showProgress: Boolean,
    val isBlocked: Boolean,
    val isInputEnabled: Boolean
) : ListItem {
    override val type get() = ItemType.QUESTION_GEO_INPUT
}
