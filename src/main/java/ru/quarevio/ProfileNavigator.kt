/*
 * Lists the screen moves that the specialists' listing asks for: profiles with their photos,
 * files, prices and actions, viewed profiles, order creation, support and closing. Each method is
 * a contract only. Callers pass ids and whatever the next screen needs, such as analytics data and
 * the profile row type to show.
 */
package ru.quarevio

import ru.quarevio.client.core.common.ImageLink
import ru.quarevio.client.lists.profile.items.ProfileItemType
import ru.quarevio.client.modules.profile.data.ActionsBehaviour
import ru.quarevio.client.repositories.profiles.data.ListingSort
import ru.quarevio.client.repositories.profiles.data.ProfileAssembledInfo
import ru.quarevio.client.views.viper.profile.portfolio.ProfilePortfolioType

/** Where the specialists' listing leads: profiles, their photos and actions, order creation. */
interface ProfileNavigator {
    fun openCreateOrder()
    fun openPortfolio(profileId: String, type: ProfilePortfolioType, selectedPhotoIndex: Int, images: List<ImageLink>)
    fun openProfileFiles(profileId: String, files: List<ImageLink>)
    fun close()
    fun openProfileWithoutOrder(profileId: String, analyticsData: ProfileAnalyticsData, viewType: ProfileItemType?)
    fun openViewedProfiles(orderIdentifiers: OrderIdentifiers, categoryChainId: String)
    /**
     * Unlike openProfileWithoutOrder, this takes the listing's context along with the profile: the
     * order, its category chain, its listing sort, the actions behaviour and the assembled type.
     * orderId may still be null here.
     */
    fun openProfile(
        profileId: String,
        uriId: String?,
        workTypeId: Int?,
        uriName: String?,
        orderId: String?,
        categoryChainId: String,
        isPublishedToBo: Boolean,
        actionsBehaviour: ActionsBehaviour,
        assembledType: ProfileAssembledInfo.Type,
        viewType: ProfileItemType?,
        listingSort: ListingSort,
        analyticsData: ProfileAnalyticsData,
        isFromCarousel: Boolean,
    )
    fun openProfileAction(profileId: String, action: ProfileAction, hint: String?)
    fun openProfilePrices(profileId: String, analyticsData: ProfileAnalyticsData)
    /** A banned specialist's profile is not opened: the client is told instead. */
    fun showBannedProfile(profileId: String)
    fun onProfileBanned(profileId: String)
    fun openSupport()
}
