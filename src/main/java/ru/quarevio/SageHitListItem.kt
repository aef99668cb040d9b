package ru.quarevio

import ru.quarevio.client.modules.sagesearch.data.SageSearchListItem
import ru.quarevio.client.networking.commands.graphql.sage.data.SageHit

/** A found service or profile in the sage search list. */
data class SageHitListItem(val hit: SageHit) : SageSearchListItem {
    override val type get() = SageSearchListItem.Type.SEARCH_RESULT
}
