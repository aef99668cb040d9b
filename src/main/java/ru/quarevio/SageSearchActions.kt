package ru.quarevio

import ru.quarevio.client.networking.commands.graphql.sage.data.SageHit
import ru.quarevio.client.networking.commands.graphql.sage.data.SageTag

/** What the sage search list's rows report. */
interface SageSearchActions {
    fun onSuggestSelected(hit: SageHit)

    fun onTagClicked(tag: SageTag)

    fun onSnowWhiteItemClicked()
}
