/*
 * A function object that copies identifiers and listing data into event params; the listing fields
 * are read from listingInfo each time invoke runs, not at construction.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams
import ru.quarevio.ListingInfo

internal class PageListingShownEventLambda(
    private val zId: String?,
    private val gityId: String?,
    private val orderId: String?,
    private val pServiceId: Int?,
    private val listingInfo: ListingInfo
) : (ClickhouseEventParams) -> Unit {
    override fun invoke(params: ClickhouseEventParams) {
        params.zId = zId
        params.gityId = gityId
        params.orderId = orderId
        params.pServiceId = pServiceId
        // The listing type is stored as its value, not as the type object itself.
        params.listingType = listingInfo.listingType.value
        params.listingDetails = listingInfo.listingDetails
        params.orderRange = listingInfo.orderStats.orderRange
        // listingPrepsCount takes orderStats.orderPot; the names differ, so this line is where the
        // mapping happens.
        params.listingPrepsCount = listingInfo.orderStats.orderPot
    }
}
