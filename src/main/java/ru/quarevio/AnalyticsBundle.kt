package ru.quarevio

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import ru.quarevio.shared.clickhouse.data.FromSection

/** Where a screen was opened from, for its analytics events. */
@Parcelize
data class AnalyticsBundle(
    val fromSection: FromSection?,
    val sourcePosition: Int?,
    val listingBundle: Parcelable?,
) : Parcelable
