/*
 * Holds the context of a prep's gallery being shown and writes it into the given
 * ClickhouseEventParams when invoked. It leaves out the listing sorting, position and photo count
 * fields, so it does not set those fields on the target.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

internal class PrepGalleryShownEventLambda(
    private val orderId: String?,
    private val pServiceId: Int?,
    private val zId: String?,
    private val gityId: String?,
    private val prepId: String?,
    private val prepOnlineStatus: String?,
    private val prepReviewsCount: Int,
    private val prepHasPhoto: Boolean,
    private val prepBadges: List<String>?,
    private val prepGalleryType: String?,
    private val fromSection: FromSection
) : (ClickhouseEventParams) -> Unit {
    override fun invoke(param: ClickhouseEventParams) {
        param.orderId = orderId
        param.pServiceId = pServiceId
        param.zId = zId
        param.gityId = gityId
        param.prepId = prepId
        param.prepOnlineStatus = prepOnlineStatus
        param.prepReviewsCount = prepReviewsCount
        param.prepHasPhoto = prepHasPhoto
        param.prepBadges = prepBadges
        param.prepGalleryType = prepGalleryType
        // Here the caller supplies the section, unlike the two classes that fix it to PAGE_PREP.
        param.fromSection = fromSection.value
    }
}
