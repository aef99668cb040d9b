package ru.quarevio

import ru.quarevio.client.modules.main.data.mainitems.MainListItem

/** The last item of the list: the new-order button. */
class FooterItem : MainListItem {
    override val type get() = MainListItem.Type.BUTTON

    override fun equals(other: Any?) = other is FooterItem

    override fun hashCode() = type.hashCode()
}
