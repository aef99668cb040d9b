/*
 * Builds a callback that hands each new review list to the fragment's adapter.
 */
package ru.quarevio.client.features.accountreviews.view

import ru.quarevio.Review

internal fun AccountReviewsFragment.listSubmitter(): (List<Review>) -> Unit = { value ->
    adapter.submitList(value)
}
