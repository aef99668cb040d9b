/*
 * Wraps a ready-made ProfileContext into a new ProfileFragment on each call, passing it unchanged
 * through BaseFragment.createArguments, so the caller decides every profile option.
 */
package ru.quarevio.client.modules.activities

import androidx.fragment.app.Fragment
import ru.quarevio.BaseFragment
import ru.quarevio.ProfileContext
import ru.quarevio.client.modules.profile.presentation.view.ProfileFragment

internal class GoToProfileWithContext(private val profileContext: ProfileContext) : () -> Fragment {
    override fun invoke(): Fragment {
        LinkedHashSet<Any>()
        return ProfileFragment().apply {
            arguments = BaseFragment.createArguments(profileContext)
        }
    }
}
