package ru.quarevio

import ru.quarevio.client.R
import ru.quarevio.client.lists.profile.items.ProfileItemType
import ru.quarevio.client.lists.profile.items.ProfileRowItem
import ru.quarevio.client.lists.profile.items.ProfileTitleItem
import ru.quarevio.client.repositories.profiles.data.Profile
import ru.quarevio.client.views.viper.profile.portfolio.ProfilePortfolioType

/**
 * A specialist's card rows: the name (the full name on an expanded or viewed card), the rating with
 * the reviews' count (when there are reviews), a row a badge (its description for the tap), the
 * actions the client has with them in the order, and their work photos.
 */
fun ProfileItemsFactory.buildProfileItems(profile: Profile, isViewed: Boolean, isExpanded: Boolean): List<ProfileItem> {
    val name = if (isViewed || isExpanded) profile.fullName else profile.shortName.ifEmpty { profile.fullName }
    val actions = profile.actionsProfile?.actions.orEmpty().map { it.label ?: it.type.name }
    val photos = profile.files.orEmpty().mapNotNull { it.url }
    return listOfNotNull(
        ProfileTitleItem(profile.id, name, ProfileTitleItem.TitleStyle.LISTING),
        ProfileRowItem(profile.id, ProfileItemType.REVIEWS_RATING, resources.ratingText(profile)).takeIf { profile.reviewCount > 0 },
    ) + profile.badges.map { ProfileRowItem(profile.id, ProfileItemType.BADGES, it.text, it.description) } + listOfNotNull(
        actions.takeIf { it.isNotEmpty() }?.let { ListingActionsItem(profile.id, it) },
        photos.takeIf { it.isNotEmpty() }?.let { ListingPortfolioItem(profile.id, ProfilePortfolioType.PHOTOS.analyticsValue, it) },
    )
}

/** A specialist's rating with their reviews' count, as the listing's card and the profile's header show it. */
internal fun ResourceProvider.ratingText(profile: Profile): String =
    "★ ${profile.rank} · ${profile.reviewCount} " +
        getQuantityString(R.plurals.profile_list_reviews_count, profile.reviewCount, profile.reviewCount)
