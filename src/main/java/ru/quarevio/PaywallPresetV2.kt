package ru.quarevio

import kotlinx.parcelize.Parcelize
import ru.quarevio.client.features.paywall.list.items.PaywallItem

/** A preset row of the paywall's second design, with an optional badge. */
@Parcelize
data class PaywallPresetV2(
    val title: String?,
    val subtitle: String?,
    val feature: String?,
    val price: String,
    val buttonText: String?,
    val badge: String?,
    val payText: String,
    val description: PaywallDescription? = null,
) : PresetOption {
    override val itemType: PaywallItem.ItemType get() = PaywallItem.ItemType.PRESET_V2
}
