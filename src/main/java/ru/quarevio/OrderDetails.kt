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

/** The preset's texts: the info link, the skip offer, the confirmation and the time slots. */
@Parcelize
data class PresetInfo(
    val infoText: String? = null,
    val skipInfo: String? = null,
    val orderInfo: PresetOrderInfo? = null,
    val timeslots: PresetTimeSlotsInfo? = null,
) : Parcelable

/** The confirmation shown before a preset is ordered. */
@Parcelize
data class PresetOrderInfo(val title: String?, val description: String?, val buttonText: String?) : Parcelable

/** The days a preset can be booked on: from [start] up to, not including, [end]. */
@Parcelize
data class PresetTimeSlotsInfo(
    val title: String?,
    val subtitle: String?,
    val footer: String?,
    val start: DateTime,
    val end: DateTime,
    val selected: DateTime? = null,
) : Parcelable

@Parcelize
data class OrderStatusInfo(
    val priceInfo: PriceInfo = PriceInfo(),
    val presetOptions: List<String> = emptyList(),
) : Parcelable

@Parcelize
data class PriceInfo(val price: Price = Price()) : Parcelable

@Parcelize
data class Price(val amount: Int = 0, val currency: String = "") : Parcelable
