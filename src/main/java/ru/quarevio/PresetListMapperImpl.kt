/*
 * Both builds go through row and return a one-item list. Only the purchased build adds a
 * PaywallDescription.
 */
package ru.quarevio

/**
 * The paywall's rows from the order's preset: one row of the first or second design, its pay
 * button loading while the order is sent; a bought preset's row says how it was paid.
 */
class PresetListMapperImpl : PresetListMapper {
    /**
     * There is no description here.
     */
    override fun buildPresetList(
        detailedOrder: OrderDetails,
        showPaidBadge: Boolean,
        isV2Preset: Boolean,
        isSkipAvailable: Boolean,
    ): List<PresetOption> = listOf(row(detailedOrder, showPaidBadge, isV2Preset, isSkipAvailable, null))

    override fun buildPurchasedList(
        detailedOrder: OrderDetails,
        showAllOptions: Boolean,
        location: OrderLocation,
        isV2Preset: Boolean,
        isSkipAvailable: Boolean,
    ): List<PresetOption> {
        // A null location text or id becomes an empty string; the info text may stay null.
        val paid = PaywallDescription(location.text.orEmpty(), location.orderId.orEmpty(), detailedOrder.presetInfo?.infoText)
        // After purchase, loading and skip are both forced off.
        return listOf(row(detailedOrder, false, isV2Preset, false, paid))
    }

    private fun row(
        order: OrderDetails,
        loading: Boolean,
        isV2Preset: Boolean,
        isSkipAvailable: Boolean,
        description: PaywallDescription?,
    ): PresetOption {
        val price = order.orderStatusInfo.priceInfo.price
        // Amount and currency are joined by a space and trimmed. For example, 500 and RUB give
        // "500 RUB", and an empty currency gives "500".
        val priceText = "${price.amount} ${price.currency}".trim()
        // Options go one per line; no options give null, not an empty string.
        val feature = order.orderStatusInfo.presetOptions.joinToString("\n").ifEmpty { null }
        // The skip text is kept only when skip is allowed.
        val skip = order.presetInfo?.skipInfo?.takeIf { isSkipAvailable }
        // The second design shows the order location's text and takes no skip or loading flag; the
        // first design takes both.
        return if (isV2Preset) {
            PaywallPresetV2(order.presetName, order.paymentMethod, feature, priceText, order.presetInfo?.infoText, order.orderLocation?.text, priceText, description)
        } else {
            PaywallPreset(order.presetName, order.paymentMethod, feature, priceText, order.presetInfo?.infoText, skip, priceText, loading, description)
        }
    }
}
