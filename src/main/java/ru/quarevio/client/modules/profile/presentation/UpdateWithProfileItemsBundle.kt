package ru.quarevio.client.modules.profile.presentation

import ru.quarevio.ProfileItemsAction
import ru.quarevio.ProfileView

/**
 * View command that hands the prepared items bundle straight to the view.
 */
class UpdateWithProfileItemsBundle(private val bundle: ProfileItemsAction) : (ProfileView) -> Unit {
  override fun invoke(view: ProfileView) {
    view.showProfileItems(bundle)
  }
}
