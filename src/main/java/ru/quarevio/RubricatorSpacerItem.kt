package ru.quarevio

import ru.quarevio.client.modules.main.data.mainitems.MainListItem

/** The row after the rubricator's blocks that opens the search when the wanted service is not listed. */
class RubricatorSpacerItem : MainListItem {
    override val type get() = MainListItem.Type.NOT_FOUND

    override fun equals(other: Any?) = other is RubricatorSpacerItem

    override fun hashCode() = type.hashCode()
}
