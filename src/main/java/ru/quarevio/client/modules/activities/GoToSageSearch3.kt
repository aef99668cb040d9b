/*
 * Returns the search fragment for a project and profile, reusing an instance already registered
 * under SageSearchFragment.TAG in the activity's fragment manager.
 */
package ru.quarevio.client.modules.activities

import ru.quarevio.Function0
import ru.quarevio.client.modules.sagesearch.presentation.view.SageSearchFragment
import ru.quarevio.client.repositories.orders.data.PServiceInfo

class GoToSageSearch3(
    private val activity: MainActivity,
    val projectId: String,
    val profileId: String,
    val shouldFilterSpecialists: Boolean,
    val pServiceInfo: PServiceInfo?
) : Function0<Any> {
  override fun invoke(): Any {
    // A found fragment is returned as is, so projectId, profileId, the filter flag and
    // pServiceInfo apply only when a new instance is created.
    return (activity.supportFragmentManager.findFragmentByTag(SageSearchFragment.TAG)
      as? SageSearchFragment) ?: SageSearchFragment.newInstance(
      projectId = projectId,
      profileId = profileId,
      shouldFilterSpecialists = shouldFilterSpecialists,
      openedFrom = true,
      pServiceInfo = pServiceInfo
    )
  }
}
