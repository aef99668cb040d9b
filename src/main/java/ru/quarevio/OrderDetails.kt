package ru.quarevio

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import org.joda.time.DateTime

/** An order as the preset paywall shows it: the preset offered for it and how it was paid. */
@Parcelize
data class OrderDetails(
    val presetId: String,
    val presetName: String? = null,
    val paymentMethod: String? = null,
    val presetInfo: PresetInfo? = null,
    val orderLocation: OrderLocation? = null,
    val orderStatusInfo: OrderStatusInfo = OrderStatusInfo(),
) : Parcelable

typealias OrderDetails2 = OrderDetails
