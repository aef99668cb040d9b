package ru.quarevio

import ru.quarevio.android.wizard.impl.questions.ItemType

/** The my-location button of a map choice question. */
data class MyLocationMapItem(val id: Int, val isLocked: Boolean) : ListItem {
    override val type get() = ItemType.QUESTION_MAP_CHOICE_MY_LOCATION
}
