/*
 * Shows the loading indicator while a menu action is loading.
 */
package ru.quarevio.client.modules.order.viewmodel

import ru.quarevio.LoadingVisibility

internal fun OrderViewModel.onMenuActionLoading() {
    setState(state.copy(loadingState = LoadingVisibility.Shown))
}
