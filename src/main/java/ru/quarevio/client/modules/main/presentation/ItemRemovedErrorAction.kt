/*
 * View action that shows the generic main_something_wrong message and leaves the loading indicator
 * unchanged.
 */
package ru.quarevio.client.modules.main.presentation

import ru.quarevio.MainView
import ru.quarevio.client.R

internal object ItemRemovedErrorAction : Function1<MainView, Unit> {
    override fun invoke(view: MainView) {
        view.showErrorMessage(R.string.main_something_wrong)
    }
}
