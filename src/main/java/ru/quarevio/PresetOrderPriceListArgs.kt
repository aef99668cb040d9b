package ru.quarevio

import kotlinx.parcelize.Parcelize
import ru.quarevio.shared.clickhouse.data.FromSection
import ru.quarevio.shared.clickhouse.data.PaywallType

/** The price list sheet's contents as the preset info page opens it. */
@Parcelize
data class PresetOrderPriceListArgs(
    val presetId: Long,
    val orderId: String?,
    val orders: List<String>,
    val amount: Int,
    val currency: String,
    val paywallVersion: PaywallType,
    val fromSection: FromSection,
) : android.os.Parcelable
