/*
 * Opens search scoped to one project, with no profile id and openedFrom set to true.
 */
package ru.quarevio.client.modules.activities

import ru.quarevio.Function0
import ru.quarevio.client.modules.sagesearch.presentation.view.SageSearchFragment

class GoToSageSearch1(val projectId: String) : Function0<Any> {
  override fun invoke(): Any {
    return SageSearchFragment.newInstance(
      projectId = projectId,
      profileId = null,
      openedFrom = true,
    )
  }
}
