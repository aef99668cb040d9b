package ru.quarevio

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import ru.quarevio.shared.clickhouse.data.PaywallType

/** A preset order: whether it was made, its number, and where the work is. */
class PresetOrderResult(val isCreated: Boolean, val orderNumber: String?, val city: String?, val address: String?)
