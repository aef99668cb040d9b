package ru.quarevio

import ru.quarevio.client.modules.listing.data.ListingItem
import ru.quarevio.client.repositories.profiles.data.Profile

/**
 * Turns a page of profiles into the listing's rows: the viewed carousel first, then a card a
 * profile; in the list of the viewed ones each card can be deleted.
 */
class ListItemMapper(val itemsFactory: ProfileItemsFactory) {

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
            val items = itemsFactory.buildProfileItems(profile, isViewed, profile.id == expandedProfileId || profile.id == scrollToProfileId)
            ListingItemWrapper(profile.id, items, pageArgs is ListingArgs.ProfileIdReference)
        }
        return viewed + cards
    }
}
