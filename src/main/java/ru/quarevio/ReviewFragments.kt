package ru.quarevio

/** The parts of the reviews queries' selection: sorts, list cursor, rating summary and the reviews themselves. */
object ReviewFragments {
    const val initialSummaryFragment = "sorts { id title by order selected }"

    const val reviewListFragment = "pageInfo { hasNextPage endCursor }"

    const val initialDetailsFragment = "averageMark"

    const val reviewListTailFragment =
        "edges { node { _id type mark authorName createdAt text reply statusText photos { url } editUrl orderId } }"
}
