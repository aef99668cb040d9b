/*
 * Hides the loading indicator once a menu action exception is handled.
 */
package ru.quarevio.client.modules.order.viewmodel

import ru.quarevio.LoadingVisibility

internal fun OrderViewModel.onMenuActionExceptionHandled() {
    setState(state.copy(loadingState = LoadingVisibility.Hidden))
}
