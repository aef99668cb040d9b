/*
 * Returns whatever fragment the held CitiesRequest creates, calling createFragment again on each
 * invocation.
 */
package ru.quarevio.client.modules.activities

import androidx.fragment.app.Fragment
import ru.quarevio.CitiesRequest

internal class GoToCities(
        private val transition: CitiesRequest
) : () -> Fragment {
    override fun invoke(): Fragment = transition.createFragment()
}
