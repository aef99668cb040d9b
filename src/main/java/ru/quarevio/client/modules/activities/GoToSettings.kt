/*
 * Returns a new SettingsFragment on every call, created with its no-argument constructor.
 */
package ru.quarevio.client.modules.activities

import androidx.fragment.app.Fragment
import ru.quarevio.client.features.settings.view.SettingsFragment

internal object GoToSettings : () -> Fragment {
    override fun invoke(): Fragment = SettingsFragment()
}
