package ru.quarevio.client.features.accountreviews.view

import ru.quarevio.AccountReviewsState

/**
 * Property reference to AccountReviewsData.isEmpty, read to decide the empty view's
 * visibility.
 */
internal val accountReviewsEmptyStateProperty = AccountReviewsState.AccountReviewsData::isEmpty
