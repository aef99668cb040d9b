package ru.quarevio

import ru.quarevio.client.modules.main.data.mainitems.MainListItem

/** The button under the orders block that opens all orders. */
class ShowAllOrdersItem : MainListItem {
    override val type get() = MainListItem.Type.BUTTON

    override fun equals(other: Any?) = other is ShowAllOrdersItem

    override fun hashCode() = type.hashCode()
}
