/*
 * Fetches one profile's details and, on success, opens that profile's experience section from the
 * listing; a failure is only logged.
 */
package ru.quarevio.client.modules.listing.presentation

import ru.quarevio.Logger
import ru.quarevio.NavigationSource
import ru.quarevio.Result
import ru.quarevio.client.adapters.profile.data.ProfileItemType
import ru.quarevio.client.objects.ProfileAssembledInfo

suspend fun loadExperience(presenter: ListingPresenter, profileId: String) {
  val result = presenter.listingInteractor.fetchProfileDetails(profileId)
  // Built before the result is checked, from the presenter's current listing source, with a null
  // second value.
  val navigationSource = NavigationSource(presenter.resolveFromSection(presenter.listingSource), null)
  when (result) {
    is Result.Success -> {
      presenter.listingActions.openProfileSection(
        result.data,
        ProfileAssembledInfo.Type.LISTING_INFO,
        presenter.listingSource.toProfileSource(),
        ProfileItemType.EXPERIENCE,
        navigationSource,
        true
      )
    }
    is Result.Failure -> {
      // A failed fetch shows nothing to the user; the exception only goes to the log.
      Logger.error("Logger TAG", result.exception)
    }
    else -> {}
  }
}
