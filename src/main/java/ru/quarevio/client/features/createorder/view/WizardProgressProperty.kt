/*
 * Selector that returns wizardProgress from a CreateOrderModel state unchanged.
 */
package ru.quarevio.client.features.createorder.view

import ru.quarevio.CreateOrderModel

object WizardProgressProperty : (CreateOrderModel.State) -> Int {
    override fun invoke(state: CreateOrderModel.State): Int = state.wizardProgress
}
