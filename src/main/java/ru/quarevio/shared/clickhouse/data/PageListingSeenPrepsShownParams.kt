/*
 * Records the seen-preps listing page by writing the required order id, the optional zId, gityId
 * and pServiceId, and the prep count onto ClickhouseEventParams.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

internal class PageListingSeenPrepsShownParams(
    private val orderId: String,
    private val zId: String?,
    private val gityId: String?,
    private val pServiceId: Int?,
    private val listingPrepsCount: Int
) : (ClickhouseEventParams) -> Unit {
    override fun invoke(params: ClickhouseEventParams) {
        params.orderId = orderId
        params.zId = zId
        params.gityId = gityId
        params.pServiceId = pServiceId
        params.listingPrepsCount = listingPrepsCount
    }
}
