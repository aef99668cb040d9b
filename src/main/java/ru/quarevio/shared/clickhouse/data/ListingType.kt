/*
 * Lists listing kinds, each with the apiValue string that events carry for it.
 */
package ru.quarevio.shared.clickhouse.data

enum class ListingType(val apiValue: String) {
    LISTING_PRE_ORDER("listing_pre_order"),
    LISTING_MAIN("listing_main"),
    LISTING_SEEN("listing_seen"),
    LISTING_SEEN_CAROUSEL("listing_seen_carousel")
}
