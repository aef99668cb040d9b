/*
 * Calls setFlagState with false for the order publish off change.
 */
package ru.quarevio.client.modules.order.viewmodel

internal fun OrderViewModel.subscribeChangeOrderPublishOff() {
    setFlagState(false)
}
