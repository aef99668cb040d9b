package ru.quarevio

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** The order that a repeat made, opened as its draft's summary. */
@Parcelize
data class RepeatedOrderRequest(val orderId: OrderId) : Parcelable
