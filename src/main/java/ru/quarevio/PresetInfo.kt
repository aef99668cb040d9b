package ru.quarevio

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import org.joda.time.DateTime

/** The preset's texts: the info link, the skip offer, the confirmation and the time slots. */
@Parcelize
data class PresetInfo(
    val infoText: String? = null,
    val skipInfo: String? = null,
    val orderInfo: PresetOrderInfo? = null,
    val timeslots: PresetTimeSlotsInfo? = null,
) : Parcelable
