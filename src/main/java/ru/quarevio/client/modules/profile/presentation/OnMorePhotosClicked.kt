/*
 * Handles a tap on a loaded profile's more-photos control. It reads the analytics values from the
 * profile once and reports a MorePhotosClick event. It then asks the interactor to load albums and
 * opens the album gallery with the same values, plus the album portfolio type and the total album
 * count. Every profile access uses !!, so a null profile throws here.
 */
package ru.quarevio.client.modules.profile.presentation

import ru.quarevio.AlbumGalleryParams
import ru.quarevio.client.views.viper.profile.portfolio.ProfilePortfolioType
import ru.quarevio.shared.clickhouse.data.ClickhouseEvent

suspend fun ProfilePresenter.onMorePhotosClicked(profileId: String) {
    val badgesAnalytics = profile!!.badges.map {
        it.type.getAnalyticsValue()
    } as ArrayList<String>
    val haveAvatar = profile!!.avatarLink?.isNotEmpty() == true
    val onlineStatusAnalytics = profile!!.onlineStatus?.analyticsValue
    val reviewCount = profile!!.reviewCount
    eventTracker.track(
        ClickhouseEvent.MorePhotosClick(
            profileArgs.orderId,
            profileArgs.subSphereId,
            profileArgs.fromScreen,
            profileArgs.redirectMode,
            profileId,
            onlineStatusAnalytics,
            reviewCount,
            haveAvatar,
            badgesAnalytics
        )
    )
    // The album load completes before albumsTotalCount is read for the gallery parameters below.
    profileInteractor.loadAlbums(profile)
    // The gallery receives orderId converted to Long, while the event above receives it as is.
    val params = AlbumGalleryParams(
        profileArgs.orderId?.toLong(),
        profileArgs.subSphereId,
        profileArgs.fromScreen,
        profileArgs.redirectMode,
        onlineStatusAnalytics,
        reviewCount,
        haveAvatar,
        badgesAnalytics,
        ProfilePortfolioType.ALBUM.getAnalyticsValue(),
        profile!!.albumsTotalCount
    )
    galleryNavigator.openAlbumGallery(profileId, params)
}
