/*
 * Writes the listing page's ids, service id, sort order and prep count onto ClickhouseEventParams;
 * here zId, gityId, orderId and listingSorting are non-null.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

internal class PageListingShownEventParams(
    private val zId: String,
    private val gityId: String,
    private val orderId: String,
    private val pServiceId: Int?,
    private val listingSorting: String,
    private val listingPrepsCount: Int
) : (ClickhouseEventParams) -> Unit {

    override fun invoke(params: ClickhouseEventParams) {
        params.zId = zId
        params.gityId = gityId
        params.orderId = orderId
        // pServiceId stays nullable, as in the sorting-changed event.
        params.pServiceId = pServiceId
        params.listingSorting = listingSorting
        params.listingPrepsCount = listingPrepsCount
    }

}
