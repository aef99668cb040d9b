package ru.quarevio

import ru.quarevio.client.modules.main.data.mainitems.MainListItem

/** A block's title on the main screen. */
data class SectionTitleItem(val title: String) : MainListItem {
    override val type get() = MainListItem.Type.TITLE
}
