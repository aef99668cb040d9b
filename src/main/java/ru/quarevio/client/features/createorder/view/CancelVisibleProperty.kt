/*
 * Selector that reads isCancelVisible from a CreateOrderModel state unchanged.
 */
package ru.quarevio.client.features.createorder.view

import ru.quarevio.CreateOrderModel

object CancelVisibleProperty : (CreateOrderModel.State) -> Boolean {
    override fun invoke(state: CreateOrderModel.State): Boolean = state.isCancelVisible
}
