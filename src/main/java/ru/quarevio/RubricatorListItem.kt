package ru.quarevio

import ru.quarevio.client.modules.main.data.mainitems.MainListItem

/** A rubricator block in a list: its title and its projects. */
data class RubricatorListItem(val title: String?, val projects: List<ProjectItem>) : MainListItem {
    override val type get() = MainListItem.Type.RUBRICATOR
}
