/*
 * Supplies a search screen for a project and profile, reusing one already attached to the activity
 * when present.
 */
package ru.quarevio.client.modules.activities

import androidx.fragment.app.Fragment
import ru.quarevio.client.modules.sagesearch.view.SageSearchFragment
import ru.quarevio.client.repositories.orders.data.PServiceInfo

internal class GoToSageSearchOrExisting(
        private val activity: AppActivity,
        private val projectId: String,
        private val profileId: String,
        private val shouldFilterSpecialists: Boolean,
        private val pServiceInfo: PServiceInfo
) : () -> Fragment {
    override fun invoke(): Fragment {
        // Looks up SageSearchFragment.TAG in the activity's support fragment manager. If the tag
        // is absent or held by another type, as? yields null and a new instance is built from the
        // constructor values. Otherwise the found fragment is returned and those values are not
        // applied to it.
        val fragment = activity.supportFragmentManager.findFragmentByTag(SageSearchFragment.TAG) as? SageSearchFragment
                ?: SageSearchFragment.newInstance(
                        projectId = projectId,
                        profileId = profileId,
                        shouldFilterSpecialists = shouldFilterSpecialists,
                        shouldReportAnalytics = true,
                        pServiceInfo = pServiceInfo
                )
        return fragment
    }
}
