/*
 * Sets the bottom bar's right button invisible exactly when hasOrders is false, and clears
 * invisibility when it is true.
 */
package ru.quarevio.client.features.createorder.view

import ru.quarevio.CreateOrderBinding

class CancelButtonVisibilityHandler(
    private val binding: CreateOrderBinding,
) : (Boolean) -> Unit {
    override fun invoke(hasOrders: Boolean) {
        binding.bottomBar.setRightButtonInvisible(!hasOrders)
    }
}
