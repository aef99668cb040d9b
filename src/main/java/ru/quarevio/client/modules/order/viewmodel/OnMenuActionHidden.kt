/*
 * Hides the loading indicator when a menu action is hidden.
 */
package ru.quarevio.client.modules.order.viewmodel

import ru.quarevio.LoadingVisibility

internal fun OrderViewModel.onMenuActionHidden() {
    setState(state.copy(loadingState = LoadingVisibility.Hidden))
}
