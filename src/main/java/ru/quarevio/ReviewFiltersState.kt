package ru.quarevio

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** What the review filters screen is opened with: the filters and the one now chosen. */
@Parcelize
data class ReviewFiltersState(val filters: List<ReviewFilter>, val selectedId: Int?) : Parcelable
