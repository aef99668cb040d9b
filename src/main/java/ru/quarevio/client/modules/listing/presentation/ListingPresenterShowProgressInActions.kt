/*
 * Reloads and redisplays profiles so that one profile's item is rebuilt. Module contexts rebuild
 * the whole list and swap in a separately mapped item for that profile. Project and bundle
 * contexts reload the current page with the profile id. Other sources display nothing.
 */
package ru.quarevio.client.modules.listing.presentation

import ru.quarevio.ListingArgs
import ru.quarevio.ProfileListItem
import ru.quarevio.Result2
import ru.quarevio.client.modules.listing.data.ListingItem

internal suspend fun ListingPresenter.showProgressInActions(profileId: String) {
    var profiles: List<ListingItem>? = null
    when (listingSource) {
        is ListingArgs.ModuleContext -> {
            val ids = listingInteractor.loadIds((listingSource as ListingArgs.ModuleContext).contextId)
            val window = restoreWindow()
            val displayRequest = listingInteractor.loadProfiles(ids, window)
            // On failure, profiles stays null and nothing is displayed.
            if (displayRequest is Result2.Success) {
                val loadedProfiles = displayRequest.data
                val profile = loadedProfiles.find { it.id == profileId }
                val item = profile?.let {
                    // This item is mapped apart from the list, with its own action flags, and it
                    // replaces that profile's entry.
                    ProfileListItem(profileId, itemMapper.actionMapper.mapActions(profile, true, false))
                }
                profiles = itemMapper.mapProfiles(
                    loadedProfiles,
                    listingSource,
                ).toMutableList()
                val index = profiles.indexOfFirst {
                    (it as? ProfileListItem)?.profileId == profileId
                }
                // If the profile is missing from the loaded data or from the mapped list, the list
                // is shown unchanged.
                if ((index > -1) && (item != null)) {
                    profiles[index] = item
                }
            }
        }

        is ListingArgs.ProjectContext,
        is ListingArgs.BundleContext,
        is ListingArgs.LightBundleContext -> {
            profiles = loadPageItems(currentPage, profileId = profileId)
        }

        else -> Unit
    }
    profiles?.let { displayProfiles(it) }
}
