/*
 * Yields a new main screen on each call through MainFragment.newInstance, taking no input.
 */
package ru.quarevio.client.modules.activities

import androidx.fragment.app.Fragment
import ru.quarevio.client.modules.main.presentation.view.MainFragment

internal object GoToMain : () -> Fragment {
    override fun invoke(): Fragment = MainFragment.newInstance()
}
