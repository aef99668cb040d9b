/*
 * A parcelable order summary for the preset screen: id, price and status, plus a location only
 * when one is given.
 */
package ru.quarevio

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import ru.quarevio.shared.clickhouse.data.PaywallType

@Parcelize
data class PresetOrderDetails(
    val orderId: String?,
    val price: String?,
    val status: PresetStatus,
    val location: PresetOrderLocation? = null,
) : Parcelable
