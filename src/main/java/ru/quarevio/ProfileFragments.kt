package ru.quarevio

/** The selection of the filtered reviews query, in four parts: count, sorts and services, cursor, reviews. */
object ProfileFragments {
    const val part1 = "totalCount"

    const val part2 = "${ReviewFragments.initialSummaryFragment} servicesWithReviewsCount { serviceId serviceName count }"

    const val part3 = ReviewFragments.reviewListFragment

    const val part4 = ReviewFragments.reviewListTailFragment
}
