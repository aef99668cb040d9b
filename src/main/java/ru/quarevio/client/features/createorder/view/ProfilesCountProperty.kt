/*
 * Selector that returns the state's nullable profilesCount as is, null included.
 */
package ru.quarevio.client.features.createorder.view

import ru.quarevio.CreateOrderModel

object ProfilesCountProperty : (CreateOrderModel.State) -> Int? {
    override fun invoke(state: CreateOrderModel.State): Int? = state.profilesCount
}
