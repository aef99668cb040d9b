/*
 * Opens a search screen with neither project nor profile set, through
 * SageSearchFragment.newInstance, with analytics reporting turned on. A new instance is made per
 * call.
 */
package ru.quarevio.client.modules.activities

import androidx.fragment.app.Fragment
import ru.quarevio.client.modules.sagesearch.view.SageSearchFragment

internal object GoToSageSearch : () -> Fragment {
    override fun invoke(): Fragment =
            SageSearchFragment.newInstance(
                    projectId = null,
                    profileId = null,
                    shouldReportAnalytics = true
            )
}
