package ru.quarevio

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import org.joda.time.DateTime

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
