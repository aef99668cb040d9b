/*
 * View action that turns on the view's loading indicator.
 */
package ru.quarevio.client.modules.main.presentation

import ru.quarevio.MainView

private object ContactsAccessGrantedAction : Function1<MainView, Unit> {
    override fun invoke(view: MainView) {
        view.setLoadingVisible(true)
    }
}
