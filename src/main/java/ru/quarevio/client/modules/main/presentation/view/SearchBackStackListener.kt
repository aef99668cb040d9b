package ru.quarevio.client.modules.main.presentation.view

import androidx.fragment.app.FragmentManager

/**
 * When the main screen's last child (search) is popped, the toolbar leaves search mode and is laid
 * out again for the app bar's position.
 */
internal class SearchBackStackListener(
    private val fragment: MainFragment,
    private val behavior: MainSearchBehavior?,
) : FragmentManager.OnBackStackChangedListener {

    override fun onBackStackChanged() {
        if (fragment.childFragmentManager.backStackEntryCount > 0) return
        fragment.presenter.onToolbarCollapsedModeRequested()
        val binding = fragment.binding
        behavior?.updateToolbarLayout(binding.root, binding.mainToolbarRoot, binding.mainAppbar)
    }
}
