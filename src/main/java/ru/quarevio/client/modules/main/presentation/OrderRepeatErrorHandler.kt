/*
 * Shared view action for a failed order repeat that hides the loading indicator, then shows the
 * repeat-order error message.
 */
package ru.quarevio.client.modules.main.presentation

import ru.quarevio.MainView
import ru.quarevio.client.R

internal object OrderRepeatErrorHandler : (MainView) -> Unit by {
    with(it) {
        setLoadingVisible(false)
        showErrorMessage(R.string.main_repeat_order_error)
    }
}
