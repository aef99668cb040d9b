/*
 * Opens a profile screen set up to start a new order for a given profile, project and optional
 * service. Each call wraps the constructor values into a ProfileContext and returns a new
 * ProfileFragment holding it through BaseArgsFragment.createArguments.
 */
package ru.quarevio.client.modules.activities

import androidx.fragment.app.Fragment
import ru.quarevio.AnalyticsBundle
import ru.quarevio.BaseArgsFragment
import ru.quarevio.ProfileContext
import ru.quarevio.client.modules.profile.data.ActionsBehaviour
import ru.quarevio.client.modules.profile.presentation.view.ProfileFragment
import ru.quarevio.client.repositories.orders.data.OrderSource
import ru.quarevio.shared.clickhouse.data.FromSection

internal class GoToProfileToCreateOrder(
        private val profileId: String,
        private val projectId: String,
        private val pServiceId: Int?,
        private val orderSource: OrderSource,
        private val isFreeProfi: Boolean
) : () -> Fragment {
    override fun invoke(): Fragment {
        // The order source and isFreeProfi come from the caller, and pServiceId may be null.
        // isFromOrder is always true, and analytics fix the section to DIRECT_LINK, leaving the
        // bundle's other two fields null.
        val profileContext = ProfileContext(
                profileId = profileId,
                projectId = projectId,
                pServiceId = pServiceId,
                actionsBehaviour = ActionsBehaviour.NEW_ORDER,
                orderSource = orderSource,
                isFromOrder = true,
                isFreeProfi = isFreeProfi,
                analyticsBundle = AnalyticsBundle(
                        fromSection = FromSection.DIRECT_LINK,
                        null,
                        null
                )
        )
        LinkedHashSet<Any>()
        return ProfileFragment().apply {
            arguments = BaseArgsFragment.createArguments(profileContext)
        }
    }
}
