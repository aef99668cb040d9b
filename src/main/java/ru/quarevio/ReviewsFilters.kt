package ru.quarevio

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** The services a specialist has reviews in, each a filter of the reviews. */
@Parcelize
data class ReviewsFilters(val items: List<ReviewFilter>) : Parcelable
