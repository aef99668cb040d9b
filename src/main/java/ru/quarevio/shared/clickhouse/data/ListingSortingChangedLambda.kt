/*
 * Acts as a (ClickhouseEventParams) -> Unit filler that copies the six listing-sorting values
 * captured at construction onto the given params when invoked.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

class ListingSortingChangedLambda(
    val zId: String,
    val gityId: String,
    val orderId: String,
    val pServiceId: Int?,
    val listingSorting: String,
    val listingPrepsCount: Int,
) : (ClickhouseEventParams) -> Unit {
    override fun invoke(p: ClickhouseEventParams) {
        p.zId = zId
        p.gityId = gityId
        p.orderId = orderId
        // The nullable pServiceId is copied as is, so a null here stays null on the params.
        p.pServiceId = pServiceId
        p.listingSorting = listingSorting
        p.listingPrepsCount = listingPrepsCount
    }
}
