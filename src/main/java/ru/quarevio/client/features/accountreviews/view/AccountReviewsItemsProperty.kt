/*
 * Property reference reading the review items list from the reviews data.
 */
package ru.quarevio.client.features.accountreviews.view

import ru.quarevio.AccountReviewsState

internal val accountReviewsItemsProperty = AccountReviewsState.AccountReviewsData::items
