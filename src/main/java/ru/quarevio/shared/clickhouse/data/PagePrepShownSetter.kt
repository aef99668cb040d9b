/*
 * Works as a function that fills event params with a prep's profile details, the ids of the order
 * and related items, and the section the page was opened from. The prep id is also written into
 * eventValue.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ChatSourceInfo
import ru.quarevio.ClickhouseEventParams

internal class PagePrepShownSetter(
    private val prepId: String,
    private val prepOnlineStatus: String,
    private val prepReviewsCount: Int,
    private val prepBadges: List<String>,
    private val prepHasPhoto: Boolean,
    private val zId: String,
    private val gityId: String,
    private val orderId: String,
    private val fromSection: FromSection,
    private val listingInfo: ChatSourceInfo?,
) : (ClickhouseEventParams) -> Unit {

    override fun invoke(params: ClickhouseEventParams) {
        params.prepId = prepId
        params.prepOnlineStatus = prepOnlineStatus
        params.prepReviewsCount = prepReviewsCount
        params.prepBadges = prepBadges
        params.prepHasPhoto = prepHasPhoto
        params.zId = zId
        params.gityId = gityId
        params.orderId = orderId
        // Stores the FromSection's value rather than the FromSection itself.
        params.fromSectionValue = fromSection.value
        params.eventValue = prepId
        // Listing fields are added through ClickhouseEvent.fillParams only when listingInfo is
        // non-null, after every field above has been set.
        listingInfo?.let { ClickhouseEvent.fillParams(params, it) }
    }
}
