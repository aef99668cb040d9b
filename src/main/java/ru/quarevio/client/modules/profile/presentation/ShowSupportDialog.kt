/*
 * A view command that builds a dialog from SupportDialog's setup and shows it on the profile view.
 */
package ru.quarevio.client.modules.profile.presentation

import ru.quarevio.ProfileView
import ru.quarevio.buildDialog

object ShowSupportDialog : (ProfileView) -> Unit {
  override fun invoke(view: ProfileView) {
    view.showDialog(buildDialog(SupportDialog))
  }
}
