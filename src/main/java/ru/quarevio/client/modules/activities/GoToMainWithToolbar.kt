/*
 * Builds a new MainFragment on each call. Its arguments hold MainArgs with the constructor flag
 * shouldForceExpandToolbar, packed by BaseArgsFragment.createArguments.
 */
package ru.quarevio.client.modules.activities

import androidx.fragment.app.Fragment
import ru.quarevio.BaseArgsFragment
import ru.quarevio.MainArgs
import ru.quarevio.client.modules.main.presentation.view.MainFragment

internal class GoToMainWithToolbar(
        private val shouldForceExpandToolbar: Boolean
) : () -> Fragment {
    override fun invoke(): Fragment =
            MainFragment().apply {
                arguments = BaseArgsFragment.createArguments(MainArgs(shouldForceExpandToolbar))
            }
}
