/*
 * Returns a new ForceLoginFragment on every call, with no arguments set.
 */
package ru.quarevio.client.modules.activities

import androidx.fragment.app.Fragment
import ru.quarevio.ForceLoginFragment

internal object GoToForceLogin : () -> Fragment {
    override fun invoke(): Fragment = ForceLoginFragment()
}
