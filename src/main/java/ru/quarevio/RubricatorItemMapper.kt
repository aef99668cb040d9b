package ru.quarevio

import ru.quarevio.client.modules.main.data.mainitems.MainListItem

/** Makes a rubricator block a row of the list. */
class RubricatorItemMapper {
    fun map(block: MainBlock.RubricatorBlock): MainListItem = RubricatorListItem(block.title, block.items)
}
