/*
 * Fills a ClickhouseEventParams receiver for a full-prices click with prep, order, location and
 * listing fields. Every value is captured at construction and written on each invoke, and the
 * nullable ones are passed through as given.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

class PrepFullPricesClickedEventParams(
    private val prepId: String,
    private val orderId: String,
    private val fromSection: FromSection,
    private val zId: String,
    private val pServiceId: Int?,
    private val gityId: String,
    private val prepOnlineStatus: String,
    private val prepReviewsCount: Int,
    private val prepHasPhoto: Boolean,
    private val prepBadges: List<*>,
    private val listingSorting: String?,
    private val listingPrepCount: Int?,
    private val listingPageNumber: Int?
) : (ClickhouseEventParams) -> Unit {
    override fun invoke(params: ClickhouseEventParams) {
        params.prepId = prepId
        params.orderId = orderId
        params.fromSectionValue = fromSection.value
        params.zId = zId
        params.pServiceId = pServiceId
        params.gityId = gityId
        params.prepOnlineStatus = prepOnlineStatus
        params.prepReviewsCount = prepReviewsCount
        params.prepHasPhoto = prepHasPhoto
        // prepBadges is typed List<*>, so a list of any element type is accepted and handed on as
        // is.
        params.prepBadges = prepBadges
        params.listingSorting = listingSorting
        // The receiver uses different names here: listingPrepCount is written to
        // listingPrepsCount, and listingPageNumber is written to pageNumber.
        params.listingPrepsCount = listingPrepCount
        params.pageNumber = listingPageNumber
    }
}
