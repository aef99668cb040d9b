package ru.quarevio.client.modules.activities

import androidx.fragment.app.Fragment
import ru.quarevio.LoginFlow
import ru.quarevio.client.modules.loginchooser.view.LoginChooserFragment

internal class GoToLoginScreen(
        private val transition: LoginFlow
) : () -> Fragment {
    /**
     * Builds a new login chooser each call, in the given login flow.
     */
    override fun invoke(): Fragment = LoginChooserFragment.newInstance(transition)
}
