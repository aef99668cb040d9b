package ru.quarevio

import ru.quarevio.android.wizard.impl.questions.ItemType

/** The slide's heading, above its questions. */
data class SlideTitleItem(val title: String) : ListItem {
    override val type get() = ItemType.SLIDE_TITLE
}
