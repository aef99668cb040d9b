/*
 * Wraps a deferred call that adds the given profile to the existing duplicate order through the
 * view model.
 */
package ru.quarevio.client.modules.createorder.viewmodel

class AddProfileToOrderAction(
    private val viewModel: CreateOrderViewModel,
    private val profileId: String,
    private val duplicateOrderId: Long,
) : () -> Unit {
    override fun invoke() {
        viewModel.addProfileToOrder(profileId, duplicateOrderId)
    }
}
