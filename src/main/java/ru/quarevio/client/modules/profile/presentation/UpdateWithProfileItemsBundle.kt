/*
 * A view command that holds one prepared ProfileItemsBundle and passes it to the view to display.
 */
package ru.quarevio.client.modules.profile.presentation

import ru.quarevio.ProfileItemsBundle
import ru.quarevio.ProfileView

class UpdateWithProfileItemsBundle(private val bundle: ProfileItemsBundle) : (ProfileView) -> Unit {
  override fun invoke(view: ProfileView) {
    view.showItems(bundle)
  }
}
