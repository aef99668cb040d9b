/*
 * View action that shows the view's loading indicator; OrderRepeatDisabledAction hides it.
 */
package ru.quarevio.client.modules.main.presentation

import ru.quarevio.MainView

internal object OrderRepeatEnabledAction : Function1<MainView, Unit> {
    override fun invoke(view: MainView) {
        view.setLoadingVisible(true)
    }
}
