package ru.quarevio.client.feature.preset.domain

import ru.quarevio.PaywallDetails
import ru.quarevio.PaywallRepository
import ru.quarevio.PresetPurchase
import ru.quarevio.PresetRepository

/**
 * The preset info page over the paywall's repository: the preset offered for the order, whether the paywall lets it be
 * ordered, and the preset order with its payment page while it is unpaid.
 */
class PresetRepositoryImpl(private val paywall: PaywallRepository) : PresetRepository {
    override suspend fun loadDetails(presetId: Long): PaywallDetails {
        val order = checkNotNull(paywall.getOrderDetails(presetId)) { "No preset for order $presetId" }
        val price = order.orderStatusInfo.priceInfo.price
        return PaywallDetails(
            orderId = presetId.toString(),
            orderNumber = presetId.toString(),
            preset = PaywallDetails.Preset(
                title = order.presetName,
                infoText = PaywallDetails.InfoText(order.presetInfo?.infoText),
                buttonText = order.presetInfo?.orderInfo?.buttonText,
                // The time slots paywall's button reads the price, and books from the first free day.
                discount = PaywallDetails.Discount("${price.amount} ${price.currency}"),
                dates = PaywallDetails.Dates(order.presetInfo?.timeslots?.start),
            ),
            location = order.orderLocation?.takeIf { it.isPaid },
            statusInfo = PaywallDetails.StatusInfo(
                order.orderStatusInfo.presetOptions,
                PaywallDetails.StatusPrice(PaywallDetails.PriceDetails(price.amount, price.currency)),
            ),
        )
    }

    override suspend fun isOrderAllowed(): Boolean = paywall.isPresetAvailable()

    override suspend fun createOrder(presetId: Long, orderId: String?): PresetPurchase {
        val id = checkNotNull(orderId?.toLongOrNull()) { "No order for preset $presetId" }
        val details = checkNotNull(paywall.getOrderDetails(id)) { "No preset for order $id" }
        val location = paywall.createPresetOrder(id, details.presetId)
        return PresetPurchase(location.orderId, location.paymentUrl.takeUnless { location.isPaid })
    }
}
