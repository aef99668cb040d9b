package ru.quarevio

import ru.quarevio.client.objects.ProfileReviews

/** The reviews block of a profile: the first page, the sorts offered and the filters by service. */
class ProfileReviewsBlock(
    val reviews: ProfileReviews,
    val sorts: ProfileReviewsSorts,
    val reviewsFilters: ReviewsFilters,
) {
    val filters: List<ReviewFilter> get() = reviewsFilters.items
}
