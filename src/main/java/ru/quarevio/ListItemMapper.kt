package ru.quarevio

import ru.quarevio.client.modules.listing.data.ListingItem
import ru.quarevio.client.repositories.profiles.data.Profile

/** Turns a page of profiles into the listing's rows: the viewed carousel first, then a card a profile. */
class ListItemMapper(val itemsFactory: ProfileItemsFactory = ProfileItemsFactory()) {

    fun map(
        profiles: List<Profile>,
        pageArgs: ListingArgs,
        isViewed: Boolean = pageArgs is ListingArgs.ProfileIdReference,
        totalCount: Int = profiles.size,
        viewedProfiles: List<Profile> = emptyList(),
        scrollToProfileId: String? = null,
        expandedProfileId: String? = null,
    ): List<ListingItem> {
        val viewed = viewedProfiles.mapIndexed { index, profile -> CompactProfileListingItem(profile.id, profile.fullName, index) }
        val cards = profiles.map { profile ->
            ListingItemWrapper(profile.id, itemsFactory.buildProfileItems(profile, isViewed, profile.id == expandedProfileId || profile.id == scrollToProfileId))
        }
        return viewed + cards
    }
}
