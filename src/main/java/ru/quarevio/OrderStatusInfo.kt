/*
 * Parcelable pair of price info and preset option texts; every field has a default, so
 * `OrderStatusInfo()` is valid.
 */
package ru.quarevio

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import org.joda.time.DateTime

@Parcelize
data class OrderStatusInfo(
    val priceInfo: PriceInfo = PriceInfo(),
    val presetOptions: List<String> = emptyList(),
) : Parcelable
