/*
 * Records a listing sort change: invoking it writes the ids, order id, service id, sorting string
 * and prep count onto the given ClickhouseEventParams.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

internal class ListingSortingChangedEventParams(
    private val zId: String?,
    private val gityId: String?,
    private val orderId: String?,
    private val pServiceId: Int?,
    private val listingSorting: String?,
    private val listingPrepsCount: Int
) : (ClickhouseEventParams) -> Unit {
    /**
     * Every field but listingPrepsCount is nullable and is written even when null.
     */
    override fun invoke(params: ClickhouseEventParams) {
        params.zId = zId
        params.gityId = gityId
        params.orderId = orderId
        params.pServiceId = pServiceId
        params.listingSorting = listingSorting
        params.listingPrepsCount = listingPrepsCount
    }
}
