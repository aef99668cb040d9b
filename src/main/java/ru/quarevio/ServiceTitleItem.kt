package ru.quarevio

import ru.quarevio.android.wizard.impl.questions.ItemType

/** The name of the service the order is for, above the slide's heading. */
data class ServiceTitleItem(val title: String) : ListItem {
    override val type get() = ItemType.SERVICE_TITLE
}
