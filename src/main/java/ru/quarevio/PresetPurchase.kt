package ru.quarevio

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import org.joda.time.DateTime
import ru.quarevio.client.repositories.orders.data.preset.PaywallTypeV2

/** A preset order made from the info page, and where it is paid when payment is due. */
data class PresetPurchase(val orderId: String?, val paymentUrl: String?)
