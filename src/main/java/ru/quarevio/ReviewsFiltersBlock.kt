package ru.quarevio

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** The filters row of the reviews: the filters and the one shown as chosen (null: all reviews). */
@Parcelize
data class ReviewsFiltersBlock(val filters: List<ReviewFilter>, val selection: ReviewFilter?) : Parcelable
