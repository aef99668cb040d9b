package ru.quarevio

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import ru.quarevio.shared.clickhouse.data.PaywallType

/** The preset screen's argument: the preset offered for an order, with the order's preset status. */
@Parcelize
data class PresetData(
    val presetId: String,
    val presetType: PaywallType,
    val orderDetails: PresetOrderDetails,
) : InjectionComponent
