package ru.quarevio

import kotlinx.parcelize.Parcelize
import ru.quarevio.shared.clickhouse.data.FromSection
import ru.quarevio.shared.clickhouse.data.PaywallType

/** What the preset's price list sheet shows and reports. */
@Parcelize
data class PresetPriceListArgs(
    val orderId: Long,
    val presetName: String?,
    val presetOptionList: List<String>,
    val price: Int,
    val priceCurrency: String,
    val paywallType: PaywallType,
    val fromSection: FromSection,
) : android.os.Parcelable
