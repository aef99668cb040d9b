/*
 * Builds a listing screen for the given profile ids under the given title. Each call passes them
 * to ListingFragment.newInstance as ListingArgs, with the order source fixed to UC_SEARCH_PROFILE.
 */
package ru.quarevio.client.modules.activities

import androidx.fragment.app.Fragment
import ru.quarevio.ListingNavigation
import ru.quarevio.client.modules.listing.presentation.view.ListingFragment
import ru.quarevio.client.repositories.orders.data.OrderSource

internal class GoToProfiles(
        private val profileIds: List<String>,
        private val title: String
) : () -> Fragment {
    override fun invoke(): Fragment =
            ListingFragment.newInstance(ListingNavigation.ListingArgs(
                    profileIds = profileIds,
                    title = title,
                    orderSource = OrderSource.UC_SEARCH_PROFILE
            ))
}
