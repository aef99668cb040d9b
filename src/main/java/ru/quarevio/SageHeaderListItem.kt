package ru.quarevio

import ru.quarevio.client.modules.sagesearch.data.SageSearchListItem

/** The row that orders a service from the typed query itself, when no hit fits. */
data class SageHeaderListItem(val query: String) : SageSearchListItem {
    override val type get() = SageSearchListItem.Type.SNOW_WHITE
}
