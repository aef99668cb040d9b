package ru.quarevio

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import ru.quarevio.shared.clickhouse.data.PaywallType

/** Makes the order of a preset. */
interface PresetOrderRepository {
    suspend fun createOrder(presetId: String, orderId: String?): PresetOrderResult
}
