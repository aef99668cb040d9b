package ru.quarevio

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import ru.quarevio.client.objects.ProfileReviews

/** The reviews part of the profile list: the reviews shown, their sort and filters, and what is loading or failed. */
@Parcelize
data class ProfileItemsState(
    val items: List<ProfileReviews.Review> = emptyList(),
    val selectedSortId: String? = null,
    val filtersBlock: ReviewsFiltersBlock? = null,
    val isReviewsLoading: Boolean = false,
    val isReviewsBlockError: Boolean = false,
    val isLoadingMore: Boolean = false,
    val isLoadMoreError: Boolean = false,
    val isLastPage: Boolean = true,
) : Parcelable
