/*
 * Holds a non-null listingPrepsCount and copies it onto the given params, so the field is always
 * set.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

internal class ListingNamesakesPrepsShownParams(
    private val listingPrepsCount: Int,
) : (ClickhouseEventParams) -> Unit {
    override fun invoke(params: ClickhouseEventParams) {
        params.listingPrepsCount = listingPrepsCount
    }
}
