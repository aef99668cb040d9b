/*
 * A function object that copies a listing's prep count, ids, service id and wizard metadata into
 * the ClickhouseEventParams it is invoked with.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

internal class ListingPrepsCountReceivedParams(
    private val listingPrepsCount: Int,
    private val zId: String?,
    private val gityId: String?,
    private val pServiceId: Int?,
    private val wizardMeta: Map<String, Any>?,
) : (ClickhouseEventParams) -> Unit {
    /**
     * Null ids or null metadata are assigned as null.
     */
    override fun invoke(params: ClickhouseEventParams) {
        params.listingPrepsCount = listingPrepsCount
        params.zId = zId
        params.gityId = gityId
        params.pServiceId = pServiceId
        params.wizardMeta = wizardMeta
    }
}
