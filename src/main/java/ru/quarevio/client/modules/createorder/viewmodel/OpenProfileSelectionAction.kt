/*
 * Opens profile selection for the given profile, passing the order type from the order parameters
 * and the region from the current state.
 */
package ru.quarevio.client.modules.createorder.viewmodel

class OpenProfileSelectionAction(
    private val viewModel: CreateOrderViewModel,
    private val profileId: String,
) : () -> Unit {
    override fun invoke() {
        viewModel.navigator.openProfileSelection(
            profileId = profileId,
            orderTypeId = viewModel.orderParams.orderType,
            regionId = viewModel.state.regionId,
        )
    }
}
