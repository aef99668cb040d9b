/*
 * View action that hides the loading indicator, then shows the generic main_something_wrong
 * message.
 */
package ru.quarevio.client.modules.main.presentation

import ru.quarevio.MainView
import ru.quarevio.client.R

internal object ExceptionHandlerAction : Function1<MainView, Unit> {
    override fun invoke(view: MainView) {
        view.setLoadingVisible(false)
        view.showErrorMessage(R.string.main_something_wrong)
    }
}
