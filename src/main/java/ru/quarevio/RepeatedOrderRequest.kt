package ru.quarevio

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** Opens an order's details to repeat it. */
@Parcelize
data class RepeatedOrderRequest(val orderId: OrderId) : Parcelable
