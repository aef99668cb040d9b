package ru.quarevio

import ru.quarevio.client.core.common.ImageLink
import ru.quarevio.client.repositories.orders.data.ProfileOrderInfo
import ru.quarevio.client.views.viper.profile.portfolio.ProfilePortfolioType
import ru.quarevio.shared.clickhouse.data.FromSection

/** Where the specialist's profile screen leads. */
interface ProfileRouter {
    fun close()

    fun openCompleteProfile()

    fun openFullPrices(profileContext: ProfileContext)

    /** Opens the portfolio's or a review's images at [index] (-1: the first). */
    fun openPortfolio(profileId: String, type: ProfilePortfolioType, index: Int, images: List<ImageLink>)

    fun openUnpublishedReview(url: String)

    fun shareText(text: String)

    /** Opens a mail app to write to support; [onError] runs when none can. */
    fun showEmailSupport(orderId: String?, onError: () -> Unit)

    /** Dials [number]; [onError] runs when the device can't. */
    fun callPhone(number: String, onError: () -> Unit)

    fun showOrderInfo(info: ProfileOrderInfo, advertId: String?, subjectId: String?)

    /** Opens the review filters screen (request 455) with [filters], [selectedId] chosen. */
    fun showReviewsFilters(filters: List<ReviewFilter>, selectedId: Int?)

    /** Opens the order's chat [chatId] with the specialist, to write to them or report them. */
    fun showReport(
        chatId: String,
        orderId: String,
        isPhoneVisible: Boolean,
        advertId: String?,
        subjectId: String?,
        fromSection: FromSection?,
        referrer: String?,
    )

    fun openAlbum(albumId: String, album: GalleryImage, analytics: AnalyticsAlbum)

    fun openPhotos(profileId: String, photos: List<ImageLink>)
}
