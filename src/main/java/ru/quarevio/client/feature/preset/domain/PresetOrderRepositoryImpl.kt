package ru.quarevio.client.feature.preset.domain

import ru.quarevio.CityStorage
import ru.quarevio.PaywallRepository
import ru.quarevio.PresetOrderRepository
import ru.quarevio.PresetOrderResult
import ru.quarevio.client.repositories.orders.OrdersRepository

/**
 * Orders the preset through the paywall's preset order; it counts as made once the server answers it paid. The work is
 * done at the order's address, in the client's city.
 */
class PresetOrderRepositoryImpl(
    private val paywall: PaywallRepository,
    private val orders: OrdersRepository,
    private val cities: CityStorage,
) : PresetOrderRepository {
    override suspend fun createOrder(presetId: String, orderId: String?): PresetOrderResult {
        val id = checkNotNull(orderId?.toLongOrNull()) { "No order for preset $presetId" }
        val payment = paywall.createPresetOrder(id, presetId)
        val order = orders.loadOrder(id).value
        return PresetOrderResult(payment.isPaid, payment.orderId, cities.getCity()?.name, order.details?.location?.address)
    }
}
