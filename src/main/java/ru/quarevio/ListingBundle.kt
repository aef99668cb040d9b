package ru.quarevio

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import ru.quarevio.shared.clickhouse.data.ListingType

/** The listing a profile was opened from, handed to the profile screen for its analytics. */
@Parcelize
class ListingBundle(
    val listingType: ListingType,
    val listingSessionId: String,
    val listingSort: String?,
    val listingProfiles: Int?,
    val position: Int,
) : Parcelable
