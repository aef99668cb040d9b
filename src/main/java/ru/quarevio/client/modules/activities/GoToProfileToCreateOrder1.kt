/*
 * Opens a profile reached through a direct link so the user can create an order there. Unlike
 * GoToProfile1, the caller supplies the service id, order source and free flag, and no
 * recommendation mark is set. Recommendations are still requested after the order is created.
 */
package ru.quarevio.client.modules.activities

import ru.quarevio.BaseFragment
import ru.quarevio.Function0
import ru.quarevio.NavigationRequest
import ru.quarevio.NavigationSource
import ru.quarevio.ProfileFragmentFactory
import ru.quarevio.client.modules.profile.data.ActionsBehaviour
import ru.quarevio.client.repositories.orders.data.OrderSource
import ru.quarevio.shared.clickhouse.data.FromSection

class GoToProfileToCreateOrder1(
    val profileId: String,
    val projectId: String,
    val pServiceId: Int?,
    val orderSource: OrderSource,
    val isFreeProfi: Boolean
) : Function0<Any> {
  override fun invoke(): Any {
    val navigationSource = NavigationSource(
      source = FromSection.DIRECT_LINK,
      mark = null
    )

    val navigationRequest = NavigationRequest(
      profileId = profileId,
      projectId = projectId,
      pServiceId = pServiceId,
      actionsAfterScreenOpen = ActionsBehaviour.NEW_ORDER,
      orderSource = orderSource,
      isFreeProfi = isFreeProfi,
      showRecommendationsAfterOrderCreation = true,
      navigationSource = navigationSource
    )

    // If the result is not a BaseFragment, error throws IllegalStateException.
    return (ProfileFragmentFactory(navigationRequest).createFragment() as? BaseFragment<*>)
      ?: error("ProfileFragment must be an instance of BaseFragment")
  }
}
