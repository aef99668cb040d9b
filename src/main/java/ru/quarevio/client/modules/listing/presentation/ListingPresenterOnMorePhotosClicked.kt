/*
 * Handles a tap on a profile's more-photos control. It reads the order context and the profile
 * found by id, sends an analytics event, asks the repository to load the gallery, then opens the
 * album gallery screen. The same values taken from the profile (badges, avatar presence, speed,
 * review count) feed both the analytics event and the navigation parameters, so they are computed
 * once up front. A missing profile or order context gives default values instead of stopping the
 * flow.
 */
package ru.quarevio.client.modules.listing.presentation

import ru.quarevio.AlbumGalleryParams
import ru.quarevio.client.views.viper.profile.portfolio.ProfilePortfolioType
import ru.quarevio.shared.clickhouse.data.ClickhouseEvent

internal suspend fun ListingPresenter.onMorePhotosClicked(profileId: String) {
    val orderIdentifiers = pageArgs.getOrderIdentifiers()
    val profile = getProfile(profileId)
    // With no profile or no badges this is an empty list, never null.
    val eventMorePrivateBadges = profile?.badges?.map { it.type.name } ?: listOf()
    // True only when a non-empty avatar link exists, so a null profile gives false.
    val eventShowAvatar = !profile?.avatarLink.isNullOrEmpty()
    val eventSpeed = profile?.onlineStatus?.shortName
    // A missing profile counts as zero reviews, in both the event and the gallery parameters.
    val eventReviews = profile?.reviewCount ?: 0
    eventTracker.track(
        ClickhouseEvent.ListingPrepShowFullGalleryClicked(
            orderId = orderIdentifiers?.orderId,
            cityId = orderIdentifiers?.cityId,
            categoryId = orderIdentifiers?.categoryId,
            sessionId = pageArgs.getSessionId(),
            sortCode = getSortOrDefault().value,
            cardsQty = totalProfilesCount,
            profileId = profileId,
            eventSpeed = eventSpeed,
            eventReviews = eventReviews,
            eventShowAvatar = eventShowAvatar,
            eventMorePrivateBadges = eventMorePrivateBadges,
            fromSection = fromSection,
        )
    )
    // Called after tracking and before navigation, so the gallery request is made before the
    // screen opens.
    repository.loadGallery(profileId, orderIdentifiers)
    val portfolioAlbumsCount = profile?.portfolioAlbumsCount ?: 0
    val params = AlbumGalleryParams(
        orderId = orderIdentifiers?.orderId?.toLong(),
        cityId = orderIdentifiers?.cityId,
        categoryId = orderIdentifiers?.categoryId,
        sessionId = pageArgs.getSessionId(),
        speed = eventSpeed,
        reviews = eventReviews,
        avatar = eventShowAvatar,
        privateRights = eventMorePrivateBadges,
        portfolioType = ProfilePortfolioType.ALBUM.analyticsValue,
        portfolioAlbumsCount = portfolioAlbumsCount,
    )
    navigator.openAlbumGallery(profileId, params)
}
