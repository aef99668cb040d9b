/*
 * A view command that sets the title to the organisation label only for a loaded profile whose
 * model is ORGANIZATION. In every other case, including before the profile loads, it uses the
 * specialist label.
 */
package ru.quarevio.client.modules.profile.presentation

import ru.quarevio.ProfileView
import ru.quarevio.client.R
import ru.quarevio.client.repositories.profiles.data.Profile

class UpdateTitle(private val presenter: ProfilePresenter) : (ProfileView) -> Unit {
  override fun invoke(view: ProfileView) {
    val titleRes = if (presenter.isProfileLoaded()) {
      val model = presenter.profile!!.model
      if (model == Profile.Model.ORGANIZATION)
        R.string.lexical_organisation
      else
        R.string.lexical_specialist
    } else {
      R.string.lexical_specialist
    }
    view.setTitle(presenter.lifecycle.getString(titleRes))
  }
}
