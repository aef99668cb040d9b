/*
 * Opens a search screen scoped to the given project id, with no profile and analytics reporting
 * on, creating a new SageSearchFragment on each call.
 */
package ru.quarevio.client.modules.activities

import androidx.fragment.app.Fragment
import ru.quarevio.client.modules.sagesearch.view.SageSearchFragment

internal class GoToSageSearchWithProject(
        private val projectId: String
) : () -> Fragment {
    override fun invoke(): Fragment =
            SageSearchFragment.newInstance(
                    projectId = projectId,
                    profileId = null,
                    shouldReportAnalytics = true
            )
}
