/*
 * Pushes a list of main items to the view, hides loading, shows content and clears errorShown. It
 * then sets the toolbar from the shared toolbarState.
 */
package ru.quarevio.client.modules.main.presentation

import ru.quarevio.CollectionUtils
import ru.quarevio.MainListSection
import ru.quarevio.ViewActions
import ru.quarevio.client.modules.main.data.mainitems.MainListItem

private fun MainPresenter.showBlocks(viewItems: List<MainListItem>) {
    ViewActions.withView(view) {
        // Notification setup is allowed only when itemOrNull returns a MainListSection; a null
        // result fails the is check.
        val canSetupNotifications = CollectionUtils.itemOrNull(viewItems) is MainListSection
        it.showItems(viewItems, canSetupNotifications)
        it.showLoading(false)
        it.showContent(true)
        errorShown = false

        with(toolbarState) {
            // If isPending is true and isError is false, the else branch runs. It updates the
            // toolbar and clears both flags, so the next call takes the first branch.
            if ((!isPending && !isReloading) || isError) {
                it.setToolbarError(isError)
            } else {
                it.updateToolbar(true, true)
                isPending = false
                isReloading = false
            }
        }
    }
}
