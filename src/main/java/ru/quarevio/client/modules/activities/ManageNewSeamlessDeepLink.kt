/*
 * Returns a new main screen from MainFragment.newInstance, building the same fragment GoToMain
 * builds.
 */
package ru.quarevio.client.modules.activities

import androidx.fragment.app.Fragment
import ru.quarevio.client.modules.main.presentation.view.MainFragment

internal object ManageNewSeamlessDeepLink : () -> Fragment {
    override fun invoke(): Fragment = MainFragment.newInstance()
}
