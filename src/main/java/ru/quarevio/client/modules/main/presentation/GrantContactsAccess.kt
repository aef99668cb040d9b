/*
 * Records contacts access as granted, hides the view's loading state, then asks the interactor to
 * refresh.
 */
package ru.quarevio.client.modules.main.presentation

import ru.quarevio.ViewActions

private suspend fun MainPresenter.grantContactsAccess() {
    interactor.updateContactsAccess(true)
    ViewActions.withView(view) {
        it.showLoading(false)
    }
    interactor.refresh()
}
