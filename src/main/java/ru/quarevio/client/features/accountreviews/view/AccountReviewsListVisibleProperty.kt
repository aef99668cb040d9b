package ru.quarevio.client.features.accountreviews.view

import ru.quarevio.AccountReviewsState

/**
 * Property reference to AccountReviewsData.hasItems, read to decide the list's visibility.
 */
internal val accountReviewsListVisibleProperty = AccountReviewsState.AccountReviewsData::hasItems
