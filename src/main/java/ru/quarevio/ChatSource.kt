package ru.quarevio

import ru.quarevio.shared.clickhouse.data.ListingType

/** The listing a specialist's card was seen in: its sort and size, its kind and its session. */
class ChatSource(
    val listingInfo: ListingInfo,
    val listingType: ListingType,
    val listingSessionId: String,
)
