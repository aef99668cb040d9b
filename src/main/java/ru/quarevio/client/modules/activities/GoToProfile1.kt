/*
 * Opens a profile reached from the social block and queues a new-order action after the screen
 * opens. The constructor strings become a NavigationRequest, the friend mark is wrapped in
 * FriendRecommendationMark, and the service id is left null. ProfileFragmentFactory then builds
 * the fragment.
 */
package ru.quarevio.client.modules.activities

import ru.quarevio.BaseFragment
import ru.quarevio.FriendRecommendationMark
import ru.quarevio.Function0
import ru.quarevio.NavigationRequest
import ru.quarevio.NavigationSource
import ru.quarevio.ProfileFragmentFactory
import ru.quarevio.client.modules.profile.data.ActionsBehaviour
import ru.quarevio.client.repositories.orders.data.OrderSource
import ru.quarevio.shared.clickhouse.data.FromSection

class GoToProfile1(
    val profileId: String,
    val projectId: String,
    val friendRecommendationMark: String
) : Function0<Any> {
  override fun invoke(): Any {
    val navigationSource = NavigationSource(
      source = FromSection.SOCIAL_BLOCK,
      mark = null
    )

    val navigationRequest = NavigationRequest(
      profileId = profileId,
      projectId = projectId,
      pServiceId = null,
      mark = FriendRecommendationMark(friendRecommendationMark),
      actionsAfterScreenOpen = ActionsBehaviour.NEW_ORDER,
      orderSource = OrderSource.UC_SEARCH_PROFILE,
      isFreeProfi = true,
      showRecommendationsAfterOrderCreation = true,
      navigationSource = navigationSource
    )

    // The factory's result is cast to BaseFragment. If it is any other type, error throws
    // IllegalStateException instead of returning it.
    return (ProfileFragmentFactory(navigationRequest)
      .createFragment() as? BaseFragment<*>) ?: error("ProfileFragment must be an instance of BaseFragment")
  }
}
