package ru.quarevio

import ru.quarevio.client.modules.main.data.mainitems.MainListItem

/** The banner that leads the notifications block. */
class TopBannerItem : MainListItem {
    override val type get() = MainListItem.Type.GO_TO_PROFI_X

    override fun equals(other: Any?) = other is TopBannerItem

    override fun hashCode() = type.hashCode()
}
