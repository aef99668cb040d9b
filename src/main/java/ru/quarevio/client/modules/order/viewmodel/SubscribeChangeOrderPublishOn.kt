/*
 * Calls setFlagState with true for the order publish on change.
 */
package ru.quarevio.client.modules.order.viewmodel

internal fun OrderViewModel.subscribeChangeOrderPublishOn() {
    setFlagState(true)
}
