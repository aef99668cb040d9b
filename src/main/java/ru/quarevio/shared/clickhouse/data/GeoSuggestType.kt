/*
 * Lists the kinds of geo suggestion, each with its event string.
 */
package ru.quarevio.shared.clickhouse.data

enum class GeoSuggestType(val value: String) {
    BUBBLE_HINT("bubble_hint"),
    SUGGEST("suggest"),
    GEO("geo"),
}
