/*
 * Comparison that treats any two review lists as the same, whatever their contents.
 */
package ru.quarevio.client.features.accountreviews.view

import ru.quarevio.Review

internal val accountReviewsItemsSameCheck: (List<Review>, List<Review>) -> Boolean =
    { _, _ -> true }
