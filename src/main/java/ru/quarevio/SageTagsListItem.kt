package ru.quarevio

import ru.quarevio.client.modules.sagesearch.data.SageSearchListItem
import ru.quarevio.client.networking.commands.graphql.sage.data.SageTag

/** The row of tags that complete the query. */
data class SageTagsListItem(val tags: List<SageTag>) : SageSearchListItem {
    override val type get() = SageSearchListItem.Type.SEARCH_TAGS
}
