/*
 * Opens search with neither a project nor a profile id, passes openedFrom as true, and forwards
 * only whether recommendations should be shown.
 */
package ru.quarevio.client.modules.activities

import ru.quarevio.Function0
import ru.quarevio.client.modules.sagesearch.presentation.view.SageSearchFragment

class GoToSageSearch2(val shouldShowRecommendations: Boolean) : Function0<Any> {
  override fun invoke(): Any {
    return SageSearchFragment.newInstance(
      projectId = null,
      profileId = null,
      openedFrom = true,
      shouldShowRecommendations = shouldShowRecommendations,
    )
  }
}
