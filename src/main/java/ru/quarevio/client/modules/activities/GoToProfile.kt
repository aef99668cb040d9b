/*
 * Opens a profile screen set up for a new order, keyed by a recommendation mark. Each call builds
 * a ProfileContext from the profile id, the project id and the mark, with every other field fixed.
 * It returns a new ProfileFragment carrying that context through BaseArgsFragment.createArguments.
 */
package ru.quarevio.client.modules.activities

import androidx.fragment.app.Fragment
import ru.quarevio.AnalyticsBundle
import ru.quarevio.BaseArgsFragment
import ru.quarevio.FriendRecommendation
import ru.quarevio.ProfileContext
import ru.quarevio.client.modules.profile.data.ActionsBehaviour
import ru.quarevio.client.modules.profile.presentation.view.ProfileFragment
import ru.quarevio.client.repositories.orders.data.OrderSource
import ru.quarevio.shared.clickhouse.data.FromSection

internal class GoToProfile(
        private val profileId: String,
        private val projectId: String,
        private val friendRecommendationMark: String,
) : () -> Fragment {
    override fun invoke(): Fragment {
        // No service is preselected, since pServiceId is null. The order source is fixed to
        // UC_SEARCH_PROFILE, isFreeProfi and isFromOrder are both true, and analytics record the
        // SOCIAL_BLOCK section with the bundle's two other fields null.
        val profileContext = ProfileContext(
                profileId = profileId,
                projectId = projectId,
                pServiceId = null,
                actionsBehaviour = ActionsBehaviour.NEW_ORDER,
                orderSource = OrderSource.UC_SEARCH_PROFILE,
                isFreeProfi = true,
                isFromOrder = true,
                analyticsBundle = AnalyticsBundle(
                        fromSection = FromSection.SOCIAL_BLOCK,
                        null,
                        null
                ),
                friendRecommendation = FriendRecommendation(
                    friendRecommendationMark = friendRecommendationMark
                )
        )
        LinkedHashSet<Any>()
        return ProfileFragment().apply {
            arguments = BaseArgsFragment.createArguments(profileContext)
        }
    }
}
