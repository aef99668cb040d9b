/*
 * View action that hides the view's loading indicator; OrderRepeatEnabledAction shows it again.
 */
package ru.quarevio.client.modules.main.presentation

import ru.quarevio.MainView

internal object OrderRepeatDisabledAction : Function1<MainView, Unit> {
    override fun invoke(view: MainView) {
        view.setLoadingVisible(false)
    }
}
