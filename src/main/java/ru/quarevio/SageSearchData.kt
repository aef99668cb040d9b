package ru.quarevio

import ru.quarevio.client.networking.commands.graphql.sage.data.SageHit
import ru.quarevio.client.networking.commands.graphql.sage.data.SageSubmitValidation
import ru.quarevio.client.networking.commands.graphql.sage.data.SageTag

/** What a sage search found for a query: its hits, its tags and whether an order may be made from it. */
class SageSearchData(
    val hits: List<SageHit>,
    val tags: List<SageTag>,
    val validation: SageSubmitValidation,
)
