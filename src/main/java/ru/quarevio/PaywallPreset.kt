package ru.quarevio

import kotlinx.parcelize.Parcelize
import ru.quarevio.client.features.paywall.list.items.PaywallItem

/** A preset row of the paywall: the offer, its price and the pay, details and skip buttons. */
@Parcelize
data class PaywallPreset(
    val title: String?,
    val subtitle: String?,
    val feature: String?,
    val price: String,
    val buttonText: String?,
    val skipText: String?,
    val payText: String,
    val loading: Boolean = false,
    val description: PaywallDescription? = null,
) : PresetOption {
    override val itemType: PaywallItem.ItemType get() = PaywallItem.ItemType.PRESET
}
