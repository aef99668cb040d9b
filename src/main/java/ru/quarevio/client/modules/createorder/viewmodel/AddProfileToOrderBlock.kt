/*
 * Adds the profile to the duplicate order and then opens that order, so an exception thrown by
 * addProfile means no navigation happens.
 */
package ru.quarevio.client.modules.createorder.viewmodel

internal suspend fun CreateOrderViewModel.addProfileToOrder(
	profileId: String,
	duplicateOrderId: Long
) {
	orderRepository.addProfile(profileId, duplicateOrderId)
	navigator.openOrder(duplicateOrderId)
}
