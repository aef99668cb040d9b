/*
 * Delegates fragment creation to the held PresetDetailsRequest, calling its createFragment each
 * time it is invoked.
 */
package ru.quarevio.client.modules.activities

import androidx.fragment.app.Fragment
import ru.quarevio.PresetDetailsRequest

internal class GoToPresetDetails(
        private val transition: PresetDetailsRequest
) : () -> Fragment {
    override fun invoke(): Fragment = transition.createFragment()
}
