package ru.quarevio

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** Where the listing was scrolled: the first visible item's hash and offset, and its neighbours' hashes. */
@Parcelize
data class ListingScrollPosition(
    val anchorHashCode: Int,
    val offset: Int,
    val previousHashCode: Int?,
    val nextHashCode: Int?,
) : Parcelable
